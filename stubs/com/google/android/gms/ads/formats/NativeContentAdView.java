// Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.formats.NativeContentAdView, not the real library.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Keeps the asset views of a content native ad in plain fields, so each getter returns the last
 * view set. In Google Mobile Ads, each setter also registers its view with the SDK so that clicks
 * on the view reach the ad.
 */
public class NativeContentAdView extends FrameLayout {
    private View callToActionView;
    private View bodyView;
    private View headlineView;
    private View logoView;
    private View imageView;
    private View advertiserView;
    private View mediaView;

    public NativeContentAdView(Context context) {
        super(context);
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View view) {
        this.callToActionView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setBodyView(View view) {
        this.bodyView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setHeadlineView(View view) {
        this.headlineView = view;
    }

    public View getLogoView() {
        return logoView;
    }

    public void setLogoView(View view) {
        this.logoView = view;
    }

    public View getImageView() {
        return imageView;
    }

    public void setImageView(View view) {
        this.imageView = view;
    }

    public View getAdvertiserView() {
        return advertiserView;
    }

    public void setAdvertiserView(View view) {
        this.advertiserView = view;
    }

    public View getMediaView() {
        return mediaView;
    }

    public void setMediaView(View view) {
        this.mediaView = view;
    }
}
