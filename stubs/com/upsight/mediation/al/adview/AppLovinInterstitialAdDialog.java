// Stand-in for the Upsight mediation AppLovin SDK's com.upsight.mediation.al.adview.AppLovinInterstitialAdDialog, not the real library.
package com.upsight.mediation.al.adview;

import com.upsight.mediation.al.sdk.AppLovinAdClickListener;
import com.upsight.mediation.al.sdk.AppLovinAdVideoPlaybackListener;

/**
 * Only stores the click and playback listeners set on it; nothing here calls them.
 */
public class AppLovinInterstitialAdDialog {
    private AppLovinAdClickListener adClickListener;
    private AppLovinAdVideoPlaybackListener adVideoPlaybackListener;

    public void setAdClickListener(AppLovinAdClickListener listener) {
        this.adClickListener = listener;
    }

    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
        this.adVideoPlaybackListener = listener;
    }
}
