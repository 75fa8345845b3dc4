/*
 * Runs on the main thread after a first successful wrap of a NativeAd's listener and wraps it
 * again: it looks up the ad's listener field anew and wraps through it, or uses the tracker's
 * fallback wrap when no field is found.
 */
package com.dralatec.traceback.integrations.facebook;

import com.facebook.ads.NativeAd;
import com.dralatec.traceback.SafeRunnable;

import java.lang.reflect.Field;

final class ListenerWrapRunnable extends SafeRunnable {

    private FacebookNativeAdTracker owner;
    private NativeAd ad;

    ListenerWrapRunnable(FacebookNativeAdTracker tracker, NativeAd nativeAd) {
        this.owner = tracker;
        this.ad = nativeAd;
    }

    @Override public void safeRun() {
        Field listenerField = owner.findListenerField(ad);
        if (listenerField == null) {
            owner.wrapFoundListener(ad);
        } else {
            owner.wrapListener(ad, listenerField);
        }
    }
}
