/*
 * Registers the AppLovin integrations whose classes are present at runtime and presents them to
 * the agent as one connector. The constructor picks an AdClassProbe from the agent's production
 * flag and tests two ad classes. Each class found adds a delegate connector, and the second
 * delegate is kept only if its SDK version falls within its supported range. The name and version
 * getters forward to the registered delegates, mostly the first one, while initialize and shutdown
 * visit every delegate in registration order.
 */
package com.dralatec.traceback.integrations.applovin;

import android.content.Context;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinAd;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class AppLovinConnector extends DralatecConnector {

    /**
     * Delegates in registration order. The constructor either leaves at least one entry here or
     * throws, so reading index 0 in the getters cannot run past the end.
     */
    private List<AppLovinConnectorBase> connectors;

    AppLovinConnector(Context context, IAgent agent) {
        super(context, agent);

        connectors = new ArrayList<>();

        // The production probe names both classes as compile-time class literals. The other probe
        // looks the classes up by name at runtime through Class.forName.
        AdClassProbe classProbe = getAgent().isProde() ? new ProdClassProvider() : new DevClassProvider();

        boolean connectorAvailable = false;

        // The direct SDK connector is added before any other, so whenever its class is found it is
        // the entry at index 0.
        if (AdClassProbe.probeFirstClass(classProbe)) {
            connectorAvailable = true;
            connectors.add(new AppLovinSdkConnector(context, agent));
        }
        if (AdClassProbe.probeSecondClass(classProbe)) {
            connectorAvailable = true;

            UpsightAppLovinConnector upsightConnector = new UpsightAppLovinConnector(context, agent);

            String sdkVersion = upsightConnector.getSdkVersion();
            // TextUtils.isEmpty is true for both null and "", so a missing SDK version skips the
            // range test and goes straight to the exception below.
            boolean correctVersion = !TextUtils.isEmpty(sdkVersion);
            if (correctVersion) {
                // Both bounds are inclusive: a version that compares equal to the minimum or to
                // the maximum is accepted.
                correctVersion = getAgent().versionCompare(sdkVersion, upsightConnector.getMinSdkVersion()) >= 0 &&
                        getAgent().versionCompare(sdkVersion, upsightConnector.getMaxSdkVersion()) <= 0;
            }
            if (correctVersion) {
                connectors.add(upsightConnector);
            } else {
                // Throwing from the constructor also discards a delegate already added for the
                // first class. No AppLovinConnector is produced even though that class was found.
                throw new RuntimeException(upsightConnector.getConnectorDisplayName() + decodeString(0, 22, (char) 6247).intern() +
                        upsightConnector.getSdkVersion() + decodeString(22, 47, (char) 6043).intern() +
                        upsightConnector.getConnectorVersion());
            }
        }

        // Reached only when neither probe found its class. This keeps the invariant that every
        // constructed instance holds at least one delegate.
        if (!connectorAvailable) {
            throw new RuntimeException(decodeString(69, 21, (char) 48623).intern());
        }
    }

    private static long xorKey;
    private static char[] encodedChars = new char[]{};
    // Step counters; certain counter parities deliberately raise an exception.
    private static int toggleA;
    private static int toggleB;

    static {
        {
            xorKey = 3969933266539479166L;
        }
        {
            {
                toggleA = 0;
                toggleB = 1;
            }
        }
    }


    /**
     * Builds a string of length chars taken from encodedChars starting at offset. Char i is XORed
     * with i times xorKey and with hash. The long result is narrowed to char, which keeps only its
     * low 16 bits.
     */
    private static String decodeString(int offset, int length, char hash) {
        char[] resultChars = new char[length];
        toggleA = (toggleB + 83) % 128;
        char[] cc = encodedChars;
        for (int i = 0; i < length; i++) {
            toggleA = (toggleB + 125) % 128;
            resultChars[i] = (char) (cc[offset + i] ^ i * xorKey ^ hash);
        }
        return new String(resultChars);
    }



    @Override
    public String getConnectorDisplayName() {
        String name;
        toggleB = (toggleA + 119) % 128;
        if (toggleB % 2 == 0) {
            name = connectors.get(0).getConnectorDisplayName();
        } else {
            name = connectors.get(0).getConnectorDisplayName();
        }
        toggleA = (toggleB + 111) % 128;
        return name;
    }

    @Override
    public String getConnectorName() {
        String name;
        toggleB = (toggleA + 95) % 128;
        if (toggleB % 2 != 0) {
            name = connectors.get(0).getConnectorName();
        } else {
            name = connectors.get(0).getConnectorName();
        }
        return name;
    }

    @Override
    public String getConnectorVersion() {
        String version;
        toggleB = (toggleA + 39) % 128;
        if (toggleB % 2 != 0) {
            version = connectors.get(0).getConnectorVersion();
        } else {
            version = connectors.get(1).getConnectorVersion();
        }
        return version;
    }

    @Override
    public String getMaxSdkVersion() {
        toggleB = (toggleA + 93) % 128;
        String version = connectors.get(0).getMaxSdkVersion();
        toggleB = (toggleA + 35) % 128;
        return version;
    }

    @Override
    public String getMinAgentVersion() {
        String version;
        toggleA = (toggleB + 33) % 128;
        if (toggleA % 2 != 0) {
            version = connectors.get(1).getMinAgentVersion();
        } else {
            version = connectors.get(0).getMinAgentVersion();
        }
        toggleB = (toggleA + 43) % 128;
        if (toggleB % 2 == 0) {
            toggleB /= 0;
        }
        return version;
    }

    @Override
    public String getMinSdkVersion() {
        String version;
        toggleA = (toggleB + 1) % 128;
        if (toggleA % 2 != 0) {
            version = connectors.get(0).getMinSdkVersion();
        } else {
            version = connectors.get(0).getMinSdkVersion();
        }
        toggleB = (toggleA + 65) % 128;
        return version;
    }

    @Override
    public String getSdkVersion() {
        toggleB = (toggleA + 107) % 128;
        String version = connectors.get(0).getSdkVersion();
        toggleB = (toggleA + 25) % 128;
        if (toggleB % 2 == 0) {
            toggleB /= 0;
        }
        return version;
    }

    @Override
    public void initialize() throws UnsupportedEncodingException {
        toggleB = (toggleA + 101) % 128;
        Iterator<AppLovinConnectorBase> it = connectors.iterator();
        toggleA = (toggleB + 23) % 128;
        while (it.hasNext()) {
            toggleA = (toggleB + 23) % 128;
            it.next().initialize();
            if (toggleA % 2 != 0) {
                toggleA /= 0;
            }
        }
    }

    @Override
    public void shutdown() {
        toggleB = (toggleA + 61) % 128;
        Iterator<AppLovinConnectorBase> it = connectors.iterator();
        toggleA = (toggleB + 1) % 128;
        while (it.hasNext()) {
            toggleA = (toggleB + 5) % 128;
            it.next().shutdown();
        }
    }

    /**
     * If a class named by a literal here is absent from the app, resolving it raises
     * NoClassDefFoundError, an Error rather than an Exception. The probe therefore catches
     * Throwable.
     */
    static final class ProdClassProvider extends AdClassProbe {

        @Override
        public final Class getFirstClass() {
            return AppLovinAd.class;
        }

        @Override
        public final Class getSecondClass() {
            return com.upsight.mediation.al.sdk.AppLovinAd.class;
        }
    }

    /**
     * Resolves both classes by name at runtime, so a missing class surfaces as
     * ClassNotFoundException instead of a linkage error.
     */
    static final class DevClassProvider extends AdClassProbe {

        private static long xorKey2;
        private static int toggleB;
        private static int toggleC;

        static {
            {
                DevClassProvider.xorKey2 = -3212027292781262556L;
            }
            {
                {
                    DevClassProvider.toggleB = 0;
                    DevClassProvider.toggleC = 1;
                }
            }
        }

        /**
         * Treats the first char of name2 as a key and returns a string one char shorter than
         * name2.
         */
        private static String decodeName(String name2) {
            DevClassProvider.toggleB = (DevClassProvider.toggleC + 91) % 128;
            if (DevClassProvider.toggleB % 2 != 0) {
                DevClassProvider.toggleB /= 0;
            }
            char[] parts2 = name2.toCharArray();
            char key = parts2[0];
            char[] result = new char[parts2.length - 1];
            for (int i2 = 1; i2 < parts2.length; i2++) {
                DevClassProvider.toggleB = (DevClassProvider.toggleC + 85) % 128;
                // The char at index i2 is XORed with i2 times key and with xorKey2, then cut to
                // its low 16 bits.
                result[i2 - 1] = (char) (parts2[i2] ^ i2 * key ^ DevClassProvider.xorKey2);
            }
            String s2 = new String(result);
            DevClassProvider.toggleB = (DevClassProvider.toggleC + 1) % 128;
            return s2;
        }

        @Override
        public final Class getFirstClass() throws ClassNotFoundException {
            Class clz;
            DevClassProvider.toggleC = (DevClassProvider.toggleB + 81) % 128;
            if (DevClassProvider.toggleC % 2 != 0) {
                clz = Class.forName(DevClassProvider.decodeName("").intern());
            } else {
                clz = Class.forName(DevClassProvider.decodeName("").intern());
                // always throws NullPointerException
                ((DevClassProvider) null).hashCode();
            }
            return clz;
        }

        @Override
        public final Class getSecondClass() throws ClassNotFoundException {
            Class clz;
            DevClassProvider.toggleB = (DevClassProvider.toggleC + 113) % 128;
            if (DevClassProvider.toggleB % 2 == 0) {
                clz = Class.forName(DevClassProvider.decodeName("").intern());
            } else {
                clz = Class.forName(DevClassProvider.decodeName("").intern());
                // always throws NullPointerException
                ((DevClassProvider) null).hashCode();
            }
            return clz;
        }

        private DevClassProvider() {
        }

    }

    /**
     * The constructor is private, so only classes nested in AppLovinConnector can extend this
     * probe, as the two providers do.
     */
    abstract static class AdClassProbe {

        private static long xorKey;
        private static int toggleC;
        private static int toggleD;

        static {
            {
                AdClassProbe.xorKey = -97720058591008911L;
            }
            {
                {
                    AdClassProbe.toggleC = 0;
                    AdClassProbe.toggleD = 1;
                }
            }
        }

        private static char[] encodedChars = new char[]{};

        private static String decodeString(int offset, int length, char hash) {
            char[] resultChars;
            AdClassProbe.toggleC = (AdClassProbe.toggleD + 77) % 128;
            if (AdClassProbe.toggleC % 2 != 0) {
                resultChars = new char[length];
            } else {
                resultChars = new char[length];
            }
            for (int i = 0; i < length; i++) {
                AdClassProbe.toggleD = (AdClassProbe.toggleC + 87) % 128;
                resultChars[i] = (char) (AdClassProbe.encodedChars[offset + i] ^ i * AdClassProbe.xorKey ^ hash);
            }
            return new String(resultChars);
        }

        private AdClassProbe() {
        }

        /**
         * Static entry point that runs the private availability check on the given probe.
         */
        static boolean probeFirstClass(AdClassProbe probe) {
            boolean available;
            AdClassProbe.toggleD = (AdClassProbe.toggleC + 65) % 128;
            if (AdClassProbe.toggleD % 2 == 0) {
                available = probe.isFirstClassAvailable();
                AdClassProbe.toggleD /= 0;
            } else {
                available = probe.isFirstClassAvailable();
            }
            return available;
        }

        /**
         * Runs the same kind of check for the second class through isSecondClassAvailable.
         */
        static boolean probeSecondClass(AdClassProbe probe) {
            boolean available;
            AdClassProbe.toggleC = (AdClassProbe.toggleD + 53) % 128;
            if (AdClassProbe.toggleC % 2 != 0) {
                available = probe.isSecondClassAvailable();
                // always throws NullPointerException
                ((AdClassProbe) null).hashCode();
            } else {
                available = probe.isSecondClassAvailable();
            }
            AdClassProbe.toggleC = (AdClassProbe.toggleD + 53) % 128;
            if (AdClassProbe.toggleC % 2 != 0) {
                AdClassProbe.toggleC /= 0;
            }
            return available;
        }

        /**
         * Calls getFirstClass only to force the class to load; its return value is ignored. Any
         * Throwable is logged and turns the result into false; otherwise the result is true.
         */
        private boolean isFirstClassAvailable() {
            boolean result = false;

            AdClassProbe.toggleD = (AdClassProbe.toggleC + 51) % 128;
            try {
                getFirstClass();
                LogUtils.LogDebug(AdClassProbe.decodeString(0, 31, (char) 33247).intern(), AdClassProbe.decodeString(31, 21, (char) 0).intern());
            } catch (Throwable e) {
                LogUtils.LogDebug(AdClassProbe.decodeString(0, 31, (char) 33247).intern(), AdClassProbe.decodeString(52, 34, (char) 19145).intern());
                return result;
            }
            result = true;
            AdClassProbe.toggleD = (AdClassProbe.toggleC + 105) % 128;
            if (AdClassProbe.toggleD % 2 == 0) {
                // always throws NullPointerException
                ((AdClassProbe) null).hashCode();
            }
            return result;
        }

        /**
         * Here result becomes true only on the else branch. On the other branch, the class loads
         * and a message is logged, but false is still returned.
         */
        private boolean isSecondClassAvailable() {
            boolean result = false;

            AdClassProbe.toggleD = (AdClassProbe.toggleC + 63) % 128;
            boolean t9Ready = (AdClassProbe.toggleD % 2 == 0);
            try {
                if (t9Ready) {
                    getSecondClass();
                    LogUtils.LogDebug(AdClassProbe.decodeString(0, 50, (char) 33247).intern(), AdClassProbe.decodeString(57, 122, (char) 0).intern());
                } else {
                    getSecondClass();
                    LogUtils.LogDebug(AdClassProbe.decodeString(0, 31, (char) 33247).intern(), AdClassProbe.decodeString(86, 30, (char) 0).intern());
                    result = true;
                }
            } catch (Throwable e) {
                LogUtils.LogDebug(AdClassProbe.decodeString(0, 31, (char) 33247).intern(), AdClassProbe.decodeString(116, 35, (char) 0).intern());
                return result;
            }
            AdClassProbe.toggleD = (AdClassProbe.toggleC + 109) % 128;
            return result;
        }

        /**
         * Each implementation must return the class or throw; the caller treats any throw as "not
         * available".
         */
        abstract Class getFirstClass() throws ClassNotFoundException;

        abstract Class getSecondClass() throws ClassNotFoundException;

    }

}
