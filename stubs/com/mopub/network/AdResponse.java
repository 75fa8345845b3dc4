// Stand-in for the MoPub SDK's com.mopub.network.AdResponse, not the real library.
package com.mopub.network;

public class AdResponse {
    private final String adUnitId;
    private final String adType;
    private final String networkType;
    private final String dspCreativeId;
    private final String stringBody;
    private final String clickTrackingUrl;
    private final String impressionTrackingUrl;

    /**
     * A plain public constructor stands in for the builder through which the SDK creates its
     * responses, so only these seven strings are kept.
     */
    public AdResponse(String adUnitId, String adType, String networkType, String dspCreativeId, String stringBody,
            String clickTrackingUrl, String impressionTrackingUrl) {
        this.adUnitId = adUnitId;
        this.adType = adType;
        this.networkType = networkType;
        this.dspCreativeId = dspCreativeId;
        this.stringBody = stringBody;
        this.clickTrackingUrl = clickTrackingUrl;
        this.impressionTrackingUrl = impressionTrackingUrl;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAdType() {
        return adType;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getDspCreativeId() {
        return dspCreativeId;
    }

    public String getStringBody() {
        return stringBody;
    }

    public String getClickTrackingUrl() {
        return clickTrackingUrl;
    }

    public String getImpressionTrackingUrl() {
        return impressionTrackingUrl;
    }
}
