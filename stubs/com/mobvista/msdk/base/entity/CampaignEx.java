// Stand-in for the Mobvista SDK's CampaignEx (not the real library): called members only.
package com.mobvista.msdk.base.entity;

import com.mobvista.msdk.out.Campaign;

public class CampaignEx extends Campaign {

    private String endScreenUrl;
    private String videoUrlEncode;
    private String rewardName;
    private int rewardAmount;
    private int offerType;
    private String host;
    private String requestId;
    private int rewardPlayStatus;

    public String getEndScreenUrl() {
        return endScreenUrl;
    }

    public void setEndScreenUrl(String endScreenUrl) {
        this.endScreenUrl = endScreenUrl;
    }

    public String getVideoUrlEncode() {
        return videoUrlEncode;
    }

    public void setVideoUrlEncode(String videoUrlEncode) {
        this.videoUrlEncode = videoUrlEncode;
    }

    public String getRewardName() {
        return rewardName;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(int rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public int getOfferType() {
        return offerType;
    }

    public void setOfferType(int offerType) {
        this.offerType = offerType;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getRewardPlayStatus() {
        return rewardPlayStatus;
    }

    public void setRewardPlayStatus(int rewardPlayStatus) {
        this.rewardPlayStatus = rewardPlayStatus;
    }
}
