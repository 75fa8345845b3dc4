/*
 * Runs for each entry stored in PatchedWeakHashMap and resolves the weakly referenced object to a
 * NativeAd, either directly or through a reflective field search. It then wraps the ad's listener
 * through the tracker and, on success, posts a ListenerWrapRunnable to the main thread for a
 * second pass. Any step that yields null ends the task without side effects.
 */
package com.dralatec.traceback.integrations.facebook;

import com.facebook.ads.NativeAd;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.SafeRunnable;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

final class NativeAdLookupTask extends SafeRunnable {

    private PatchedWeakHashMap owner;
    private WeakReference reference;

    NativeAdLookupTask(PatchedWeakHashMap hashMap, WeakReference reference) {
        this.owner = hashMap;
        this.reference = reference;
    }

    @Override public void safeRun() {
        if (reference == null) {
            return;
        }

        // The referent may already have been cleared by the garbage collector, and then there is
        // nothing to wrap.
        Object value = reference.get();
        if (value == null) {
            return;
        }

        FacebookNativeAdTracker adTracker = owner.patcher.tracker;
        NativeAd nativeAd;

        // search for NativeAd field in the NativeAd wrapper
        if (value instanceof NativeAd) {
            nativeAd = (NativeAd) value;
        } else {
            // The checker picks fields typed exactly NativeAd, the getter supplies each object's
            // fields, and 2 is passed as the final argument; a null result means no matching field
            // was found.
            ObjectField nativeAdField = adTracker.getAgent().getObjectField(value, new NativeAdFieldChecker(adTracker), new ObjectFieldsGetter(adTracker), AbstractAdIntegration.getSearchOptions(), 2);
            nativeAd = nativeAdField != null ? (NativeAd) nativeAdField.getValue() : null;
        }

        if (nativeAd == null) {
            return;
        }

        Field listenerField = adTracker.findListenerField(nativeAd);
        boolean wrappedSuccessfully;

        // Prefers wrapping through the concrete listener field and falls back to the tracker's own
        // search when that field is missing.
        if (listenerField != null) {
            wrappedSuccessfully = adTracker.wrapListener(nativeAd, listenerField);
        } else {
            wrappedSuccessfully = adTracker.wrapFoundListener(nativeAd);
        }

        // The repeat pass is queued only when the first wrap reported success.
        if (wrappedSuccessfully) {
            adTracker.postOnMainThread(new ListenerWrapRunnable(adTracker, nativeAd));
        }
    }
}
