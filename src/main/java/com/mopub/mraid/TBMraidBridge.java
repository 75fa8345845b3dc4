package com.mopub.mraid;

/**
 * The library's reader, in the SDK's package, of whether the user clicked an MRAID bridge's ad.
 */
public final class TBMraidBridge {
    private TBMraidBridge() {
    }

    public static boolean isClicked(MraidBridge bridge) {
        return bridge.isClicked();
    }
}
