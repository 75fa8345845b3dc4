/*
 * Defers installing impression and click tracking on a native ad: when run, it passes the stored
 * ad to its tracker's wrapEventListener.
 */
package com.dralatec.traceback.integrations.mopub;

import com.mopub.nativeads.BaseNativeAd;
import com.dralatec.traceback.SafeRunnable;

/**
 * Wraps the event listener of a native ad when run.
 */
final class AdDisplayRunnable extends SafeRunnable {
    private BaseNativeAd baseAd;
    private MopubNativeAdTracker owner;

    AdDisplayRunnable(MopubNativeAdTracker owner, BaseNativeAd baseAd) {
        this.owner = owner;
        this.baseAd = baseAd;
    }

    @Override
    public final void safeRun() {
        // The tracker installs a NativeListenerWrapper only when the ad's current listener is not
        // already one, so running this again does not wrap twice.
        owner.wrapEventListener(baseAd);
    }
}
