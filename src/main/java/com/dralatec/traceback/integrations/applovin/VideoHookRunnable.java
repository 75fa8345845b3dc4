/*
 * Wraps the video playback listener of an AppLovin interstitial dialog so the owning
 * AppLovinAdListener sees playback events. It reads the current listener through a reflective
 * field and installs a wrapper only when one is not already present, so running it again leaves
 * the dialog unchanged.
 */
package com.dralatec.traceback.integrations.applovin;

import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.dralatec.traceback.SafeRunnable;

import java.lang.reflect.Field;

final class VideoHookRunnable extends SafeRunnable {
    private AppLovinAdListener owner;
    private Field videoListenerField;
    private AppLovinInterstitialAdDialog dialog;

    VideoHookRunnable(AppLovinAdListener outer, Field field, AppLovinInterstitialAdDialog interstitialDialog) {
        super();
        owner = outer;
        videoListenerField = field;
        dialog = interstitialDialog;
    }

    @Override
    public final void safeRun()
      throws Exception
    {
        // A null listener fails the instanceof test below, so it is wrapped as well, with null as
        // the inner listener.
        AppLovinAdVideoPlaybackListener video = (AppLovinAdVideoPlaybackListener)videoListenerField.get(dialog);
        if (!(video instanceof AppLovinAdListener.VideoPlaybackListenerWrapper)) {
            // The owner.new form binds the wrapper to this owner instance, so its callbacks reach
            // that listener object.
            AppLovinAdListener.VideoPlaybackListenerWrapper wrapper = owner.new VideoPlaybackListenerWrapper(video);
            dialog.setAdVideoPlaybackListener(wrapper);
        }
    }
}
