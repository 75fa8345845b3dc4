/*
 * Works on the com.upsight.mediation.al copies of the AppLovin dialog and listener types. It reads
 * the dialog's current video playback listener through the given reflective field and replaces it
 * with a VideoListenerWrapper bound to the UpsightAppLovinAdListener owner. A listener that is
 * already such a wrapper is left alone, so repeated runs do not stack wrappers.
 */
package com.dralatec.traceback.integrations.applovin;

import com.dralatec.traceback.SafeRunnable;
import com.upsight.mediation.al.adview.AppLovinInterstitialAdDialog;
import com.upsight.mediation.al.sdk.AppLovinAdVideoPlaybackListener;

import java.lang.reflect.Field;

/**
 * Wraps the video playback listener of the interstitial dialog in order to detect when the video starts and ends.
 */
final class VideoWrapTask extends SafeRunnable {
    private UpsightAppLovinAdListener owner;
    private Field videoListenerField;
    private AppLovinInterstitialAdDialog dialog;

    VideoWrapTask(UpsightAppLovinAdListener outer, Field field, AppLovinInterstitialAdDialog interstitialDialog) {
        super();
        owner = outer;
        videoListenerField = field;
        dialog = interstitialDialog;
    }

    @Override
    public final void safeRun()
      throws Exception
    {
        // The field comes from the caller; if it does not belong to the dialog's class, get
        // throws, and the exception leaves safeRun.
        AppLovinAdVideoPlaybackListener video = (AppLovinAdVideoPlaybackListener)videoListenerField.get(dialog);
        if (!(video instanceof UpsightAppLovinAdListener.VideoListenerWrapper)) {
            // A null current listener is also wrapped, so the wrapper may hold null as its inner
            // listener.
            dialog.setAdVideoPlaybackListener(owner.new VideoListenerWrapper(video));
        }
    }
}
