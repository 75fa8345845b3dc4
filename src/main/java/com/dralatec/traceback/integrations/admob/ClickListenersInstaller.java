package com.dralatec.traceback.integrations.admob;

import android.view.View;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

final class ClickListenersInstaller extends SafeRunnable {
    private AdMobNativeIntegration outer;
    private JSONObject data;
    private View view;

    ClickListenersInstaller(AdMobNativeIntegration integration, View view, JSONObject eventData) {
        super();
        this.outer = integration;
        this.view = view;
        this.data = eventData;
    }

    @Override
    public final void safeRun() {
        try {
            if (this.view instanceof NativeAppInstallAdView) {
                NativeAppInstallAdView view = (NativeAppInstallAdView) this.view;
                CallbackSafeRunnable clickCallback = new AdClickedCallback(this.outer, this.view, this.data);
                this.outer.wrapClickListener(view.getCallToActionView(), clickCallback);
                this.outer.wrapClickListener(view.getBodyView(), clickCallback);
                this.outer.wrapClickListener(view.getHeadlineView(), clickCallback);
                this.outer.wrapClickListener(view.getIconView(), clickCallback);
                this.outer.wrapClickListener(view.getImageView(), clickCallback);
                this.outer.wrapClickListener(view.getMediaView(), clickCallback);
                this.outer.wrapClickListener(view.getPriceView(), clickCallback);
                this.outer.wrapClickListener(view.getStoreView(), clickCallback);
                this.outer.wrapClickListener(view.getStarRatingView(), clickCallback);
            } else if (this.view instanceof NativeContentAdView) {
                NativeContentAdView view2 = (NativeContentAdView) this.view;
                CallbackSafeRunnable clickCallback2 = new AdClickedCallback(this.outer, this.view, this.data);
                this.outer.wrapClickListener(view2.getCallToActionView(), clickCallback2);
                this.outer.wrapClickListener(view2.getBodyView(), clickCallback2);
                this.outer.wrapClickListener(view2.getHeadlineView(), clickCallback2);
                this.outer.wrapClickListener(view2.getLogoView(), clickCallback2);
                this.outer.wrapClickListener(view2.getImageView(), clickCallback2);
                this.outer.wrapClickListener(view2.getAdvertiserView(), clickCallback2);
                try {
                    this.outer.wrapClickListener(view2.getMediaView(), clickCallback2);
                } catch (Throwable ignored) {
                }
            } else if (this.view instanceof UnifiedNativeAdView) {
                UnifiedNativeAdView view3 = (UnifiedNativeAdView) this.view;
                CallbackSafeRunnable clickCallback3 = new AdClickedCallback(this.outer, this.view, this.data);
                this.outer.wrapClickListener(view3.getCallToActionView(), clickCallback3);
                this.outer.wrapClickListener(view3.getBodyView(), clickCallback3);
                this.outer.wrapClickListener(view3.getHeadlineView(), clickCallback3);
                this.outer.wrapClickListener(view3.getIconView(), clickCallback3);
                this.outer.wrapClickListener(view3.getImageView(), clickCallback3);
                this.outer.wrapClickListener(view3.getMediaView(), clickCallback3);
                this.outer.wrapClickListener(view3.getPriceView(), clickCallback3);
                this.outer.wrapClickListener(view3.getStoreView(), clickCallback3);
                this.outer.wrapClickListener(view3.getStarRatingView(), clickCallback3);
                this.outer.wrapClickListener(view3.getAdvertiserView(), clickCallback3);
            }
        } catch (Throwable ignored) {
        }
    }
}
