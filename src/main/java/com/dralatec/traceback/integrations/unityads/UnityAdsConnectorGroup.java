/*
 * Groups one or two Unity Ads connectors behind a single base connector. The constructor adds the
 * main connector first and adds a second connector only if a class probe can load the UnityAds
 * class. Metadata getters forward to the first entry, while initialize and shutdown run over every
 * entry in insertion order. The agent's isProde flag picks the probe: one refers to the class
 * literal, the other finds the class through Class.forName with a decoded name. Both probes log
 * their result with strings built by private decoders.
 */
package com.dralatec.traceback.integrations.unityads;

import android.content.Context;

import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;
import com.unity3d.ads2.UnityAds;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class UnityAdsConnectorGroup extends DralatecConnector {
    /**
     * Never empty after construction, and index 0 is always the main connector, which every getter
     * relies on.
     */
    private List<DralatecConnector> connectors;

    UnityAdsConnectorGroup(Context context, IAgent agent) {
        super(context, agent);
        connectors = new ArrayList<DralatecConnector>();
        connectors.add(new UnityAdsMainConnector(context, agent));
        // The probe only decides whether the second connector is added; a failed probe is logged
        // and returns false rather than throwing.
        UnityAdsClassProbe classProbe = getAgent().isProde() ? new DirectUnityAdsClass() : new ReflectiveUnityAdsClass();

        if (classProbe.isAvailable()) {
            connectors.add(new UnityAdsConnector(context, agent));
        }
    }

    @Override
    public String getConnectorDisplayName() {
        return connectors.get(0).getConnectorDisplayName();
    }

    @Override
    public String getConnectorName() {
        return connectors.get(0).getConnectorName();
    }

    @Override
    public String getConnectorVersion() {
        return connectors.get(0).getConnectorVersion();
    }

    @Override
    public String getMaxSdkVersion() {
        return connectors.get(0).getMaxSdkVersion();
    }

    @Override
    public String getMinAgentVersion() {
        return connectors.get(0).getMinAgentVersion();
    }

    @Override
    public String getMinSdkVersion() {
        return connectors.get(0).getMinSdkVersion();
    }

    @Override
    public String getSdkVersion() {
        return connectors.get(0).getSdkVersion();
    }

    @Override
    public void initialize() throws UnsupportedEncodingException {
        // Runs in insertion order, so the main connector initializes first; an exception from one
        // entry stops the rest.
        for (DralatecConnector connector : connectors) {
            connector.initialize();
        }
    }

    @Override
    public void shutdown() {
        for (DralatecConnector connector : connectors) {
            connector.shutdown();
        }
    }

    /**
     * The private constructor limits subclasses to classes nested in this file.
     */
    abstract static class UnityAdsClassProbe {
        private UnityAdsClassProbe() {
        }

        abstract Class loadUnityAdsClass() throws ClassNotFoundException;

        /**
         * Any Throwable inside the try, whether from loading the class or from logging, makes the
         * result false.
         */
        private boolean isAvailable() {
            try {
                loadUnityAdsClass();
                LogUtils.LogDebug(unscrambleString(false, 292, 21, 31, "").intern(), unscrambleString(false, 291, 4, 26, "").intern());
                return true;
            } catch (Throwable t) {
                LogUtils.LogDebug(unscrambleString(false, 292, 21, 31, "").intern(), unscrambleString(false, 291, 19, 31, "").intern());
                return false;
            }
        }

        /**
         * Subtracted after shift is added, so each char changes by shift minus 197.
         */
        private static int scrambleKey = 197;

        // Shifts each char, then rotates the result and optionally reverses it.
        private static String unscrambleString(boolean reverse, int shift, int rotate, int length, String buffer) {
            // buffer must hold at least length chars; e.g. with shift 292 each char rises by 292 -
            // 197 = 95, wrapping modulo 65536.
            final char[] buffArray = buffer == null ? null : buffer.toCharArray();
            final char[] retVal = new char[length];
            for (int index = 0; index < length; index++) {
                retVal[index] = (char) (buffArray[index] + shift);
                retVal[index] = (char) (retVal[index] - scrambleKey);
            }
            // Rotates left by rotate places, so abcd with rotate 1 becomes bcda; a temporary copy
            // keeps the second arraycopy from reading overwritten slots.
            if (rotate > 0) {
                final char[] temp = new char[length];
                System.arraycopy(retVal, 0, temp, 0, length);
                System.arraycopy(temp, 0, retVal, length - rotate, rotate);
                System.arraycopy(temp, rotate, retVal, 0, length - rotate);
            }
            if (reverse) {
                final char[] reversed = new char[length];
                for (int index = 0; index < length; index++) {
                    reversed[index] = retVal[length - index - 1];
                }
                return new String(reversed);
            }
            return new String(retVal);
        }
    }

    private static final class DirectUnityAdsClass extends UnityAdsClassProbe {
        private DirectUnityAdsClass() {
        }

        @Override
        public final Class loadUnityAdsClass() {
            // The class literal makes this check depend on the class being linked into the app.
            return UnityAds.class;
        }
    }

    static final class ReflectiveUnityAdsClass extends UnityAdsClassProbe {
        private ReflectiveUnityAdsClass() {
        }

        @Override
        public final Class loadUnityAdsClass() throws ClassNotFoundException {
            // Class.forName throws ClassNotFoundException when no class by that name is present,
            // which isAvailable turns into false.
            return Class.forName(decodeString("").intern());
        }

        /**
         * Only its low 16 bits reach the output, since each XOR result is narrowed to char.
         */
        private static long lookupKey = -5671082377706965787L;

        // The first char is the key; every following char is XOR-ed with its position times that key and with lookupKey.
        private static String decodeString(final String buffer) {
            final char[] buffArray = buffer == null ? null : buffer.toCharArray();
            // Output is one char shorter than the input; e.g. with key 3, input index 2 is XOR-ed
            // with 6 and lookupKey and lands at output index 1.
            final char check = buffArray[0];
            final char[] result = new char[buffArray.length - 1];
            for (int index = 1; index < buffArray.length; index++) {
                result[index - 1] = (char) (buffArray[index] ^ index * check ^ lookupKey);
            }
            return new String(result);
        }
    }
}
