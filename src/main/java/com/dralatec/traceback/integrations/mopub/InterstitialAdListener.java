package com.dralatec.traceback.integrations.mopub;

import android.app.Activity;

import com.mopub.mobileads.MraidVideoPlayerActivity;
import com.mopub.mobileads.VastVideoConfig;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.DralatecConnector;

/**
 * Tracks the VAST video interstitials that the SDK plays in its {@link MraidVideoPlayerActivity}: the
 * ad's data comes from the activity's video configuration, and its clicks from the SDK's click broadcast.
 * Rewarded videos are left to {@link RewardedAdListener}.
 */
class InterstitialAdListener extends BaseAdListener {

    InterstitialAdListener(DralatecConnector connector) {
        super(connector);
    }

    @Override
    boolean isAdActivity(Activity activity) {
        return activity instanceof MraidVideoPlayerActivity && !isRewardedVideo(activity);
    }

    static boolean isRewardedVideo(Activity activity) {
        VastVideoConfig vastVideoConfig = getVastVideoConfig(activity);
        return vastVideoConfig != null && vastVideoConfig.isRewardedVideo();
    }

    @Override
    void openAd(Activity launchingActivity, Runnable onImpression) {
        registerClickReceiver(launchingActivity.getApplicationContext());
        setupVastVideo((MraidVideoPlayerActivity) launchingActivity, getVastVideoConfig(launchingActivity), onImpression);
    }

    @Override
    Advertising.AdType getAdType() {
        return Advertising.AdType.VIDEO;
    }
}
