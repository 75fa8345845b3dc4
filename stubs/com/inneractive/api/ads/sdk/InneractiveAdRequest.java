// Stand-in for the Inneractive SDK's com.inneractive.api.ads.sdk.InneractiveAdRequest, not the real library.
package com.inneractive.api.ads.sdk;

public class InneractiveAdRequest {
    private final String appId;

    public InneractiveAdRequest(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
