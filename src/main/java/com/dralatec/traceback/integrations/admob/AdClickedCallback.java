/*
 * Runs when a wrapped child of a native ad view is clicked, and reports an ad-clicked event. At
 * click time it re-reads the placement, the ad JSON and the view ad data from the ad view it was
 * built with.
 */
package com.dralatec.traceback.integrations.admob;

import android.view.View;

import com.dralatec.traceback.CallbackSafeRunnable;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

final class AdClickedCallback extends CallbackSafeRunnable {
    private AdMobNativeIntegration outer;
    private WeakReference<View> viewRef;
    private View view;
    private JSONObject data;

    AdClickedCallback(AdMobNativeIntegration integration, View view, JSONObject eventData) {
        super();
        this.outer = integration;
        this.view = view;
        this.data = eventData;
        this.viewRef = new WeakReference<View>(view);
    }

    @Override
    public final void safeRun() {
        // If the ad view can no longer be reached through the reference, no event is sent.
        View view = this.viewRef.get();
        if (view != null) {
            this.outer.sendAdEvent(this.outer.EVENT_AD_CLICKED, this.data, this.outer.findStringField(view), this.outer.findJsonField(view), this.outer.getViewAdData(view));
        }
    }
}
