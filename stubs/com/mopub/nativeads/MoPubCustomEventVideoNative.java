// Stand-in for the MoPub SDK's com.mopub.nativeads.MoPubCustomEventVideoNative, not the real library.
package com.mopub.nativeads;

import android.view.View;

/**
 * prepare makes each click on the view notify the ad's listener of a click.
 */
public class MoPubCustomEventVideoNative {

    public static class MoPubVideoNativeAd extends BaseNativeAd {
        public void prepare(View view) {
            view.setOnClickListener(new ClickListener(this));
        }

        static final class ClickListener implements View.OnClickListener {
            private final MoPubVideoNativeAd videoNativeAd;

            ClickListener(MoPubVideoNativeAd videoNativeAd) {
                this.videoNativeAd = videoNativeAd;
            }

            @Override
            public void onClick(View view) {
                videoNativeAd.notifyAdClicked();
            }
        }
    }
}
