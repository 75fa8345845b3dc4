// Stand-in for the Fyber Inneractive SDK's com.fyber.inneractive.sdk.external.InneractiveAdSpot, not the real library.
package com.fyber.inneractive.sdk.external;

import com.fyber.inneractive.sdk.config.enums.UnitDisplayType;
import com.fyber.inneractive.sdk.response.AdContent;

/**
 * Holds the request it is processing and, once an ad has loaded, the ad's content and display type.
 */
public class InneractiveAdSpot {
    private InneractiveAdRequest currentProcessedRequest;
    private AdContent adContent;
    private UnitDisplayType unitDisplayType;

    public void requestAd(InneractiveAdRequest request) {
        this.currentProcessedRequest = request;
    }

    public void setAdContent(AdContent adContent, UnitDisplayType unitDisplayType) {
        this.adContent = adContent;
        this.unitDisplayType = unitDisplayType;
    }

    public InneractiveAdRequest getCurrentProcessedRequest() {
        return currentProcessedRequest;
    }

    public AdContent getAdContent() {
        return adContent;
    }
}
