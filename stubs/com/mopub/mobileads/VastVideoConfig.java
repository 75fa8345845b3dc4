// Stand-in for the MoPub SDK's com.mopub.mobileads.VastVideoConfig, not the real library.
package com.mopub.mobileads;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the ad settings as plain fields with no checks; impression trackers are appended to one
 * list, and the getter hands back that same list.
 */
public class VastVideoConfig implements Serializable {
    private final List<VastTracker> impressionTrackers = new ArrayList<VastTracker>();
    private String clickThroughUrl;
    private String dspCreativeId;
    private String networkMediaFileUrl;
    private boolean rewardedVideo;

    public void addImpressionTrackers(List<VastTracker> trackers) {
        impressionTrackers.addAll(trackers);
    }

    public List<VastTracker> getImpressionTrackers() {
        return impressionTrackers;
    }

    public void setClickThroughUrl(String clickThroughUrl) {
        this.clickThroughUrl = clickThroughUrl;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public void setDspCreativeId(String dspCreativeId) {
        this.dspCreativeId = dspCreativeId;
    }

    public String getDspCreativeId() {
        return dspCreativeId;
    }

    public void setNetworkMediaFileUrl(String networkMediaFileUrl) {
        this.networkMediaFileUrl = networkMediaFileUrl;
    }

    public String getNetworkMediaFileUrl() {
        return networkMediaFileUrl;
    }

    public void setRewardedVideo(boolean rewardedVideo) {
        this.rewardedVideo = rewardedVideo;
    }

    public boolean isRewardedVideo() {
        return rewardedVideo;
    }
}
