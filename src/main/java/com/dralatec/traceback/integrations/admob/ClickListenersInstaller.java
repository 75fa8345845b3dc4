/*
 * Wraps the click listeners on the asset views of a native ad view, so a click on any of them
 * reports an ad-clicked event. The concrete type of the view decides which asset getters are used,
 * and one AdClickedCallback is shared by all asset views of that ad. It runs on the main thread
 * and is posted from onAdViewDisplayed on every display, which relies on wrapClickListener
 * replacing an existing wrapper rather than stacking a new one. Views of any other type are left
 * untouched.
 */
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
            // App-install and unified views share most getters. Content views use logo and
            // advertiser views instead of icon, price, store and rating, and unified views add the
            // advertiser view to the app-install set.
            if (this.view instanceof NativeAppInstallAdView) {
                NativeAppInstallAdView appInstallAdView = (NativeAppInstallAdView) this.view;
                // Getters that return null need no check here, because wrapClickListener skips a
                // null view.
                CallbackSafeRunnable clickCallback = new AdClickedCallback(this.outer, this.view, this.data);
                this.outer.wrapClickListener(appInstallAdView.getCallToActionView(), clickCallback);
                this.outer.wrapClickListener(appInstallAdView.getBodyView(), clickCallback);
                this.outer.wrapClickListener(appInstallAdView.getHeadlineView(), clickCallback);
                this.outer.wrapClickListener(appInstallAdView.getIconView(), clickCallback);
                this.outer.wrapClickListener(appInstallAdView.getImageView(), clickCallback);
                this.outer.wrapClickListener(appInstallAdView.getMediaView(), clickCallback);
                this.outer.wrapClickListener(appInstallAdView.getPriceView(), clickCallback);
                this.outer.wrapClickListener(appInstallAdView.getStoreView(), clickCallback);
                this.outer.wrapClickListener(appInstallAdView.getStarRatingView(), clickCallback);
            } else if (this.view instanceof NativeContentAdView) {
                NativeContentAdView contentAdView = (NativeContentAdView) this.view;
                CallbackSafeRunnable clickCallback = new AdClickedCallback(this.outer, this.view, this.data);
                this.outer.wrapClickListener(contentAdView.getCallToActionView(), clickCallback);
                this.outer.wrapClickListener(contentAdView.getBodyView(), clickCallback);
                this.outer.wrapClickListener(contentAdView.getHeadlineView(), clickCallback);
                this.outer.wrapClickListener(contentAdView.getLogoView(), clickCallback);
                this.outer.wrapClickListener(contentAdView.getImageView(), clickCallback);
                this.outer.wrapClickListener(contentAdView.getAdvertiserView(), clickCallback);
                // The content media view is wrapped in its own guard so a failure there leaves the
                // earlier wrappers in place. A failure anywhere else reaches the outer catch and
                // stops wrapping the remaining assets.
                try {
                    this.outer.wrapClickListener(contentAdView.getMediaView(), clickCallback);
                } catch (Throwable ignored) {
                }
            } else if (this.view instanceof UnifiedNativeAdView) {
                UnifiedNativeAdView unifiedAdView = (UnifiedNativeAdView) this.view;
                CallbackSafeRunnable clickCallback = new AdClickedCallback(this.outer, this.view, this.data);
                this.outer.wrapClickListener(unifiedAdView.getCallToActionView(), clickCallback);
                this.outer.wrapClickListener(unifiedAdView.getBodyView(), clickCallback);
                this.outer.wrapClickListener(unifiedAdView.getHeadlineView(), clickCallback);
                this.outer.wrapClickListener(unifiedAdView.getIconView(), clickCallback);
                this.outer.wrapClickListener(unifiedAdView.getImageView(), clickCallback);
                this.outer.wrapClickListener(unifiedAdView.getMediaView(), clickCallback);
                this.outer.wrapClickListener(unifiedAdView.getPriceView(), clickCallback);
                this.outer.wrapClickListener(unifiedAdView.getStoreView(), clickCallback);
                this.outer.wrapClickListener(unifiedAdView.getStarRatingView(), clickCallback);
                this.outer.wrapClickListener(unifiedAdView.getAdvertiserView(), clickCallback);
            }
        } catch (Throwable ignored) {
        }
    }
}
