/*
 * Builds a list of one or two Vungle connectors in its constructor and throws when none fits. A
 * checker chosen by the agent's isProde flag tests two SDK classes. The primary class adds a
 * VungleConnector. The secondary class adds a VungleWarrenConnector, but only if its SDK version
 * is non-empty and lies within its minimum and maximum by the agent's versionCompare; otherwise
 * the constructor throws. Getters read from the first entry, and initialize and shutdown run over
 * every entry in order. Messages are deciphered pairwise with TeaDecipher, and checker log text
 * comes from a shared char table.
 */
package com.dralatec.traceback.integrations.vungle;

import android.content.Context;
import android.text.TextUtils;

import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;
import com.vungle.publisher.VunglePub;
import com.vungle.warren.Vungle;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks the Vungle connectors whose SDK classes are present and forwards calls to them
 */
public class VungleConnectorGroup extends DralatecConnector {

    public static final String INTEGRATION_NAME = "";

    // Keys for the pairwise string cipher, in the order the cipher takes them
    private static char firstKey = '\uca4a';
    private static char secondKey = '\u2e02';
    private static char thirdKey = '\u3b44';
    private static char fourthKey = '\u7961';

    /**
     * Filled only in the constructor; when both classes are present the VungleConnector comes
     * first, so the getters use it.
     */
    private List<VungleConnectorBase> connectors;

    /**
     * For internal use
     */
    VungleConnectorGroup(Context context, IAgent agent) {

        super(context, agent);

        connectors = new ArrayList<VungleConnectorBase>();

        VungleClassChecker classChecker;

        // The release checker names the classes directly, while the debug checker looks them up by
        // decoded name.
        if (getAgent().isProde()) {
            classChecker = new ReleaseVungleClassChecker();
        } else {
            classChecker = new DebugVungleClassChecker();
        }

        // Stays false only when both class checks fail, and construction then ends with an
        // exception.
        boolean isVersionFound = false;

        if (classChecker.checkPrimary()) {
            connectors.add(new VungleConnector(context, agent));
            isVersionFound = true;
        }

        if (classChecker.checkSecondary()) {

            VungleWarrenConnector connector = new VungleWarrenConnector(context, agent);
            // The version is read once for the range check; the exception message reads it again.
            String sdkVersion = connector.getSdkVersion();

            // Both bounds are inclusive: a versionCompare result of 0 passes, so a version equal
            // to the minimum or the maximum is accepted.
            boolean isVersionSupported = !TextUtils.isEmpty(sdkVersion) &&
                    getAgent().versionCompare(sdkVersion, connector.getMinSdkVersion()) >= 0 &&
                    getAgent().versionCompare(sdkVersion, connector.getMaxSdkVersion()) <= 0;

            // Throws even if the primary connector was already added, so no group is built when
            // the secondary version is out of range.
            if (!isVersionSupported) {
                throw new RuntimeException(connector.getConnectorName() + decodeMessage("").intern() + connector.getSdkVersion() + decodeMessage("").intern() + connector.getConnectorVersion());
            }

            connectors.add(connector);
            isVersionFound = true;
        }

        if (!isVersionFound) {
            throw new RuntimeException(decodeMessage("").intern());
        }
    }

    /**
     * Deciphers the string two characters at a time; the first deciphered character holds the length.
     */
    private static String decodeMessage(String encoded) {
        char[] source = encoded != null ? encoded.toCharArray() : null;
        char[] result = new char[source.length];
        char[] pair = new char[2];
        // source must have even length; each pair is deciphered in the scratch array pair and
        // copied back to the same slots of result.
        for (int i = 0; i < source.length; i += 2) {
            pair[0] = source[i];
            pair[1] = source[i + 1];
            TeaDecipher.decipher(pair, firstKey, secondKey, thirdKey, fourthKey);
            result[i] = pair[0];
            result[i + 1] = pair[1];
        }
        // result[0] counts the chars to keep after it; e.g. deciphered {2,'o','k',x} yields "ok".
        // A count above length minus one throws.
        char length = result[0];
        return new String(result, 1, length);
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
    public String getMinSdkVersion() {
        return connectors.get(0).getMinSdkVersion();
    }

    @Override
    public String getMinAgentVersion() {
        return connectors.get(0).getMinAgentVersion();
    }

    @Override
    public String getMaxSdkVersion() {
        return connectors.get(0).getMaxSdkVersion();
    }

    @Override
    public String getSdkVersion() {
        return connectors.get(0).getSdkVersion();
    }

    @Override
    public void initialize() throws UnsupportedEncodingException {
        // An exception from one connector stops the loop, so later connectors are left
        // uninitialized.
        for (VungleConnectorBase connector : connectors) {
            connector.initialize();
        }
    }

    @Override
    public void shutdown() {
        for (VungleConnectorBase connector : connectors) {
            connector.shutdown();
        }
    }

    /**
     * Tells which Vungle SDK classes can be loaded.
     */
    static abstract class VungleClassChecker {

        /**
         * Only its low 16 bits matter after the narrowing cast in decodeChars.
         */
        private static  long decodeKeyB = 6825989630752449800L;
        private static  char[] decodeTable = {};

        private VungleClassChecker() {
        }

        /**
         * Reads length chars of decodeTable starting at start, XOR-ing char i with i times
         * decodeKeyB and with key, all narrowed to 16 bits. The calls below use the adjoining
         * ranges 0–40, 41–62, 63–89, 90–111 and 112–138.
         */
        private static String decodeChars(char key, int length, int start) {
            char[] chars = new char[length];
            for (int i = 0; i < length; ++i) {
                chars[i] = (char) (decodeTable[i + start] ^ i * decodeKeyB ^ key);
            }
            return new String(chars);
        }

        /**
         * Any Throwable from the lookup, such as ClassNotFoundException or a linkage error, is
         * logged and gives false instead of propagating.
         */
        private boolean checkPrimary() {

            try {
                primaryClass();
                LogUtils.LogDebug(decodeChars('\u237c', 41, 0).intern(), decodeChars('\u5726', 22, 41).intern());
                return true;
            } catch (Throwable e) {
                LogUtils.LogDebug(decodeChars('\u237c', 41, 0).intern(), decodeChars('\u8d6a', 27, 63).intern());

                return false;
            }
        }

        private boolean checkSecondary() {

            try {
                secondaryClass();
                LogUtils.LogDebug(decodeChars('\u237c', 41, 0).intern(), decodeChars('\0', 22, 90).intern());
                return true;
            } catch (Throwable e) {
                LogUtils.LogDebug(decodeChars('\u237c', 41, 0).intern(), decodeChars('\0', 27, 112).intern());

                return false;
            }
        }

        /**
         * Implementations either refer to the class directly or look it up by name; either may
         * throw when the SDK is absent.
         */
        abstract Class primaryClass() throws ClassNotFoundException;

        abstract Class secondaryClass() throws ClassNotFoundException;
    }

    /**
     * Looks the SDK classes up by name.
     */
    static final class DebugVungleClassChecker extends VungleClassChecker {

        /**
         * Narrowed to its low 16 bits in each XOR.
         */
        private static  long decodeKey = 1676570193544447047L;

        private DebugVungleClassChecker() {
        }

        private static String decodeString(String str) {
            char[] chars = str != null ? str.toCharArray() : null;
            // The leading char is a per-string key and is dropped; e.g. with key 5, input char 2
            // is XOR-ed with 10 and decodeKey and stored at output index 1.
            char head = chars[0];
            char[] tail = new char[chars.length - 1];
            for (int i = 1; i < chars.length; ++i) {
                tail[i - 1] = (char) (chars[i] ^ i * head ^ decodeKey);
            }
            return String.valueOf(tail);
        }

        @Override
        Class secondaryClass() throws ClassNotFoundException {
            return Class.forName(decodeString("").intern());
        }

        @Override
        Class primaryClass() throws ClassNotFoundException {
            return Class.forName(decodeString("").intern());
        }
    }

    /**
     * Refers to the SDK classes directly.
     */
    static final class ReleaseVungleClassChecker extends VungleClassChecker {

        private ReleaseVungleClassChecker() {
        }

        @Override
        Class primaryClass() throws ClassNotFoundException {
            // A class literal needs the class at link time, so if it is missing the error surfaces
            // here, and the check that calls this catches it.
            return VunglePub.class;
        }

        @Override
        Class secondaryClass() throws ClassNotFoundException {
            return Vungle.class;
        }
    }
}
