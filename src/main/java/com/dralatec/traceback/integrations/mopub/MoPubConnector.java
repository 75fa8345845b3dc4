/*
 * Connects the MoPub ad SDK to the agent. It reports the connector's name, display name and
 * version limits, and it reads the installed SDK version by reflection. On initialize it loads two
 * scripts and registers ad listeners for the ad types the SDK lookup finds. Text is decoded by
 * decodeString from the shared static charTable and xorKey. The public methods and decodeString
 * also update the static counters flowCounter and flowState, so one call's updates affect which
 * branch later calls take.
 */
package com.dralatec.traceback.integrations.mopub;

import android.content.Context;

import com.mopub.common.MoPub;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.DralatecConnector;

class MoPubConnector extends DralatecConnector {

    /**
     * Shared by all instances. Each update sets a counter to a small non-negative sum modulo 128,
     * so it stays in 0..127 and never overflows.
     */
    private static int flowCounter;
    private static int flowState;
    /**
     * Mixed into each decoded char according to its position, so identical table entries decode
     * differently at different positions.
     */
    private static long xorKey;

    /**
     * Every read in this class stays within offsets 0 to 17557, so the table must be at least that
     * long.
     */
    private static char[] charTable;

    MoPubConnector(Context context, IAgent agent) {
        super(context, agent);
    }

    // Decodes a string of the given length from the character table, starting at the given offset
    private static String decodeString(char key, int offset, int length) {
        // offset + length must not exceed charTable's length or an ArrayIndexOutOfBoundsException
        // is thrown; a length of 0 returns an empty string.
        char[] res = new char[length];
        int next = flowCounter + 53;
        flowState = next % 128;
        if (next % 2 == 0) {}
        for (int j = 0; j < length; j++) {
            // Each char is XORed with key and with its position times xorKey, and the long result
            // keeps only its low 16 bits. At j = 0 the position term is 0, so the first char
            // depends only on the table entry and key.
            res[j] = (char) (charTable[offset + j] ^ j * xorKey ^ key);
            int step = flowCounter + 57;
            flowState = step % 128;
            if (step % 2 == 0) {}
        }
        return new String(res);
    }

    @Override
    public String getConnectorDisplayName() {
        // Parity selects the table slice. For example, flowState 0 gives next 61, which is odd, so
        // two chars are decoded from offset 2811. flowState 1 gives 62, which is even, so five
        // chars are decoded from offset 12434.
        int next = flowState + 61;
        flowCounter = next % 128;
        String res;
        if (next % 2 != 0) {
            res = decodeString('\u81d9', 2811, 2).intern();
        } else {
            res = decodeString('\u81d9', 12434, 5).intern();
        }
        int after = flowCounter + 83;
        flowState = after % 128;
        if (after % 2 == 0) {
            ((MoPubConnector) null).superHashCode();
        }

        return res;
    }

    @Override
    public String getConnectorName() {
        // For example, flowCounter 0 gives next 39, which is odd, so five chars are decoded from
        // offset 12429. An even sum reads three chars from offset 17555 instead.
        int next = flowCounter + 39;
        flowState = next % 128;
        String res;
        if (next % 2 == 0) {
            res = decodeString('\u8418', 17555, 3).intern();
        } else {
            res = decodeString('\u8418', 12429, 5).intern();
        }
        return res;
    }

    @Override
    public String getConnectorVersion() {
        int next = flowCounter + 35;
        flowState = next % 128;
        if (next % 2 == 0) {}
        // The value comes from a constant declared in TracebackMoPub, not from the MoPub SDK
        // itself.
        String res = TracebackMoPub.CONNECTOR_VERSION;
        int after = flowState + 23;
        flowCounter = after % 128;
        if (after % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return res;
    }

    @Override
    public String getMaxSdkVersion() {
        int next = flowState + 17;
        flowCounter = next % 128;
        String res;
        if (next % 2 != 0) {
            res = TracebackMoPub.SDK_MAX_SUPPORTED_VERSION;
            int i = 83 / 0;
        } else {
            res = TracebackMoPub.SDK_MAX_SUPPORTED_VERSION;
        }
        return res;
    }

    @Override
    public String getMinAgentVersion() {
        int next = flowState + 33;
        flowCounter = next % 128;
        if (next % 2 != 0) {}
        // The minimum agent version this connector needs is a TracebackMoPub constant.
        String res = TracebackMoPub.MIN_AGENT_VERSION;
        int after = flowState + 81;
        flowCounter = after % 128;
        if (after % 2 != 0) {
            int i = 41 / 0;
        }
        return res;
    }

    @Override
    public String getMinSdkVersion() {
        int next = flowCounter + 81;
        flowState = next % 128;
        String res;
        if (next % 2 == 0) {
            res = TracebackMoPub.SDK_MIN_SUPPORTED_VERSION;
            int length = ((Object[]) null).length;
        } else {
            res = TracebackMoPub.SDK_MIN_SUPPORTED_VERSION;
        }
        int after = flowState + 45;
        flowCounter = after % 128;
        if (after % 2 != 0) {}
        return res;
    }

    @Override
    public String getSdkVersion() {
        int next = flowCounter + 93;
        flowState = next % 128;
        if (next % 2 == 0) {}
        String res;
        try {
            // Passing null to get works because the field is read as static. A missing field, a
            // denied access or a non-String value are all caught below.
            res = (String) (MoPub.class.getDeclaredField(decodeString('\u5a98', 12439, 11).intern()).get(null));
        } catch (Exception e) {
            // Fall back to the first matching String field of MoPub
            try {
                // This fallback asks the agent for a String field of MoPub. It returns directly,
                // so the counter update further down is skipped. Only IllegalAccessException
                // becomes null; other exceptions from this call propagate.
                return (String) getAgent().getFirstFieldOfType(MoPub.class, String.class, 25, 0).get(null);
            } catch (IllegalAccessException e1) {
                return null;
            }
        }
        int after = flowState + 123;
        flowCounter = after % 128;
        if (after % 2 != 0) {}

        return res;
    }

    @Override
    public void initialize() {
        // Both script loads share the same second and third decoded arguments. They run before any
        // listener is registered.
        loadUtilsJs(decodeString('\uf044', 0, 3691).intern(), decodeString('\0', 3691, 14).intern(), decodeString('\ud896', 3705, 3).intern());
        loadWebViewJs(decodeString('\u4ef8', 3708, 8721).intern(), decodeString('\0', 3691, 14).intern(), decodeString('\ud896', 3705, 3).intern());
        // The lookup is built according to the agent's isProde flag, and its checks decide which
        // listeners are added below.
        SdkClassLookup sdkClassLookup = SdkClassLookup.createLookup(getAgent().isProde());

        // The base listener is registered unconditionally. Each other listener is added only when
        // its check passes.
        addAdListener(new BaseAdListener(this));

        if (sdkClassLookup.checkInterstitial()) {
            addAdListener(new InterstitialAdListener(this));
            int step = flowCounter + 103;
            flowState = step % 128;
        }

        if (sdkClassLookup.checkRewardedVideo()) {
            addAdListener(new RewardedAdListener(this));
        }

        if (sdkClassLookup.checkHtmlBanner()) {
            addAdListener(new MopubBannerIntegration(this));
        }

        if (sdkClassLookup.checkNativeAd()) {
            addAdListener(new NativeVideoAdListener(this));
            // The click tracker is told whether the media layout class was found.
            addAdListener(new MoPubViewClickTracker(this, sdkClassLookup.checkMediaLayout()));
        }
        int after = flowState + 67;
        flowCounter = after % 128;
        if (after % 2 != 0) {}
    }

    /**
     * Casting to the unchecked type parameter lets any Throwable, including checked ones, be
     * thrown without a throws clause for it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Calls the superclass hashCode directly, bypassing any override in this class.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
