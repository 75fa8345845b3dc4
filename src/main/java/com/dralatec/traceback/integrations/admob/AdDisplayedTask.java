/*
 * Sends an ad-displayed event for a native ad view once the view is visible, running on the main
 * thread where the integration posts it. If the view is not visible yet, a frame listener waits
 * for one of two outcomes. If the view becomes visible, the event is sent and the listener
 * unregisters. If the view is detached, the ad hash is untracked so the same ad can be reported on
 * a later display.
 */
package com.dralatec.traceback.integrations.admob;

import android.view.View;

import com.dralatec.traceback.FrameListener;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

final class AdDisplayedTask extends SafeRunnable {
    final AdMobNativeIntegration outer;
    final View view;
    final int viewHash;
    final JSONObject eventData;
    final String placementId;
    final JSONObject adInfo;
    final JSONObject extraInfo;

    AdDisplayedTask(AdMobNativeIntegration integration, View view, int viewHash, JSONObject eventData, String placementId, JSONObject adInfo, JSONObject extraInfo) {
        super();
        this.outer = integration;
        this.view = view;
        this.viewHash = viewHash;
        this.eventData = eventData;
        this.placementId = placementId;
        this.adInfo = adInfo;
        this.extraInfo = extraInfo;
    }

    @Override
    public final void safeRun() {
        // A view that is already visible is reported immediately, and the deferred path is
        // skipped.
        if (!this.outer.getAgent().isViewVisible(this.view)) {
            final AdMobNativeIntegration self = this.outer;
            this.outer.getAgent().setupFrameListener(new FrameListener() {
                @Override
                public void onFrameChanged() {
                    // A view with no parent has been removed. Releasing its hash lets the same ad
                    // be reported if it is shown again, and removing the listener stops the
                    // per-frame checks.
                    if (AdDisplayedTask.this.view.getParent() == null) {
                        self.untrack(AdDisplayedTask.this.viewHash);
                        AdDisplayedTask.this.outer.getAgent().removeFrameListener(this);
                    } else if (AdDisplayedTask.this.outer.getAgent().isViewVisible(AdDisplayedTask.this.view)) {
                        AdDisplayedTask.this.outer.sendAdEvent(AdDisplayedTask.this.outer.EVENT_AD_DISPLAYED, AdDisplayedTask.this.eventData, AdDisplayedTask.this.placementId, AdDisplayedTask.this.adInfo, AdDisplayedTask.this.extraInfo);
                        AdDisplayedTask.this.outer.getAgent().removeFrameListener(this);
                    }
                }
            });
            return;
        }
        this.outer.sendAdEvent(this.outer.EVENT_AD_DISPLAYED, this.eventData, this.placementId, this.adInfo, this.extraInfo);
    }
}
