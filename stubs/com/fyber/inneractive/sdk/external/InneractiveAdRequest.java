// Stand-in for the Fyber Inneractive SDK's com.fyber.inneractive.sdk.external.InneractiveAdRequest, not the real library.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdRequest {
    private final String spotId;

    public InneractiveAdRequest(String spotId) {
        this.spotId = spotId;
    }

    public String getSpotId() {
        return spotId;
    }
}
