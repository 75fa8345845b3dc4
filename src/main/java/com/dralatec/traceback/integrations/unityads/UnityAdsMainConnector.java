/*
 * Supplies metadata for the main Unity Ads connector by deciphering strings with
 * KeyedCharScrambler under four fixed static keys. The SDK version is read from
 * UnityAds.getVersion instead. initialize loads web-view scripts and then registers an ad listener
 * bound to this connector. decodeStep and decodeIndex are static counters kept in 0..127, shared
 * by all instances with no locking and rewritten by most methods; their parity picks between
 * branches.
 */
package com.dralatec.traceback.integrations.unityads;

import android.content.Context;

import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.DralatecConnector;
import com.unity3d.ads.UnityAds;

final class UnityAdsMainConnector extends DralatecConnector {
    /**
     * Passed to decipherBlock in order as k0 through k3; changing any of them changes every
     * decoded string.
     */
    private static char keyA = '\u7b15';
    private static char keyB = '\u76bb';
    private static char keyC = '\uae04';
    private static char keyD = '\u53ef';
    /**
     * Each counter is set modulo 128 from the other, so both stay in 0..127.
     */
    private static int decodeStep = 1;
    private static int decodeIndex = 0;

    // Deciphers the string two chars at a time; the first deciphered char holds the result length.
    private static String decode(String s) {
        int next = decodeStep + 1;
        decodeIndex = next % 128;
        if (next % 2 != 0) {
        }
        char[] charArray;
        if (s != null) {
            charArray = s.toCharArray();
        } else {
            charArray = null;
        }
        // The input length must be even because chars are read in pairs; the last pair of an
        // odd-length input would read past the end.
        char[] cArr = new char[charArray.length];
        char[] cArr2 = new char[2];
        next = decodeIndex + 99;
        decodeStep = next % 128;
        int i = 0;
        if (next % 2 == 0) {
        }
        // i moves in steps of two, so the loop exits only through the return once every pair is
        // deciphered.
        while (true) {
            if (i < charArray.length) {
                next = decodeIndex + 101;
                decodeStep = next % 128;
                if (next % 2 == 0) {
                }
                cArr2[0] = charArray[i];
                cArr2[1] = charArray[i + 1];
                // Each pair is deciphered in place in the scratch array cArr2, then copied back to
                // the same positions in cArr.
                KeyedCharScrambler.decipherBlock(cArr2, keyA, keyB, keyC, keyD);
                cArr[i] = cArr2[0];
                cArr[i + 1] = cArr2[1];
                i += 2;
            } else {
                // cArr[0] counts the chars to keep after it, and any later chars are dropped; e.g.
                // deciphered {3,'a','b','c',x,y} gives "abc". A count above length minus one
                // throws.
                return new String(cArr, 1, cArr[0]);
            }
        }
    }

    public UnityAdsMainConnector(Context context, IAgent agent) {
        super(context, agent);
    }

    @Override
    public final String getConnectorName() {
        int next = decodeIndex + 57;
        decodeStep = next % 128;
        if (next % 2 == 0) {
        }
        String intern = decode("").intern();
        next = decodeIndex + 19;
        decodeStep = next % 128;
        if (next % 2 == 0) {
        }
        return intern;
    }

    @Override
    public final String getConnectorDisplayName() {
        int next = decodeIndex + 91;
        decodeStep = next % 128;
        if (next % 2 == 0) {
        }
        String intern = decode("").intern();
        next = decodeStep + 73;
        decodeIndex = next % 128;
        if (next % 2 != 0) {
        }
        return intern;
    }

    @Override
    public final String getConnectorVersion() {
        String intern;
        int next = decodeStep + 53;
        decodeIndex = next % 128;
        if (next % 2 == 0) {
            intern = decode("").intern();
        } else {
            intern = decode("").intern();
            int length = ((Object[]) null).length;
        }
        next = decodeStep + 45;
        decodeIndex = next % 128;
        if (next % 2 != 0) {
        }
        return intern;
    }

    @Override
    public final String getMinAgentVersion() {
        int next = decodeIndex + 75;
        decodeStep = next % 128;
        if (next % 2 == 0) {
        }
        String intern = decode("").intern();
        next = decodeIndex + 53;
        decodeStep = next % 128;
        if (next % 2 == 0) {
            ((UnityAdsMainConnector) null).superHashCode();
        }
        return intern;
    }

    @Override
    public final String getSdkVersion() {
        String version;
        int next = decodeStep + 47;
        decodeIndex = next % 128;
        if (next % 2 == 0) {
            // Read from the linked library at runtime, so it reports the version actually present.
            version = UnityAds.getVersion();
        } else {
            version = UnityAds.getVersion();
            int i = 44 / 0;
        }
        next = decodeIndex + 83;
        decodeStep = next % 128;
        if (next % 2 == 0) {
            ((UnityAdsMainConnector) null).superHashCode();
        }
        return version;
    }

    @Override
    public final String getMinSdkVersion() {
        int next = decodeIndex + 87;
        decodeStep = next % 128;
        if (next % 2 == 0) {
        }
        String intern = decode("").intern();
        next = decodeIndex + 61;
        decodeStep = next % 128;
        if (next % 2 == 0) {
            ((UnityAdsMainConnector) null).superHashCode();
        }
        return intern;
    }

    @Override
    public final String getMaxSdkVersion() {
        String intern;
        int next = decodeStep + 51;
        decodeIndex = next % 128;
        if (next % 2 == 0) {
            intern = decode("").intern();
        } else {
            intern = decode("").intern();
            ((UnityAdsMainConnector) null).superHashCode();
        }
        next = decodeIndex + 15;
        decodeStep = next % 128;
        if (next % 2 == 0) {
            int i = 4 / 0;
        }
        return intern;
    }

    @Override
    public final void initialize() {
        loadWebViewJs(decode("").intern(), decode("").intern(), decode("").intern());
        // Registered after the web-view scripts are loaded; the listener holds a reference to this
        // connector.
        addAdListener(new UnityAdsAdConnector(this));
        int next = decodeStep + 41;
        decodeIndex = next % 128;
        if (next % 2 != 0) {
            ((UnityAdsMainConnector) null).superHashCode();
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
