// Stand-in for the ad content class of the Fyber Inneractive SDK (com.fyber.inneractive.sdk.response.AdContent), not the real library.
package com.fyber.inneractive.sdk.response;

public class AdContent {
    private final String clickThroughUrl;
    private final boolean videoAd;

    public AdContent(String clickThroughUrl, boolean videoAd) {
        this.clickThroughUrl = clickThroughUrl;
        this.videoAd = videoAd;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public boolean isVideoAd() {
        return videoAd;
    }
}
