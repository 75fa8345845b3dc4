/*
 * Tracks the same video activity as InterstitialAdListener, but accepts only rewarded videos and
 * reports them with the rewarded ad type. Before the parent's openAd runs, it replaces the
 * completion listener of the activity's VideoView so that the video's end is reported through
 * onVideoCompleted.
 */
package com.dralatec.traceback.integrations.mopub;

import android.app.Activity;
import android.media.MediaPlayer;
import android.widget.VideoView;

import com.mopub.mobileads.MraidVideoPlayerActivity;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.DralatecConnector;

/**
 * Tracks the rewarded videos that the SDK plays in its {@link MraidVideoPlayerActivity}, as
 * {@link InterstitialAdListener} tracks its video interstitials, and reports the video's completion.
 */
final class RewardedAdListener extends InterstitialAdListener {

    RewardedAdListener(DralatecConnector connector) {
        super(connector);
    }

    @Override
    boolean isAdActivity(Activity activity) {
        // This is the exact opposite of InterstitialAdListener's check, so each video activity is
        // claimed by only one of the two listeners.
        return activity instanceof MraidVideoPlayerActivity && isRewardedVideo(activity);
    }

    @Override
    void openAd(Activity launchingActivity, Runnable onImpression) {
        VideoView videoView = getAgent().getView(launchingActivity.getWindow().getDecorView(), VideoView.class, true);
        // When no VideoView is found, completion is not reported, but the ad is still opened.
        if (videoView != null) {
            replaceOnMediaCompletionListener(videoView, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    onVideoCompleted();
                }
            });
        }
        // The parent then registers the click receiver and sets up the VAST video.
        super.openAd(launchingActivity, onImpression);
    }

    @Override
    Advertising.AdType getAdType() {
        return Advertising.AdType.REWARDED_VIDEO;
    }
}
