// Stand-in for the MoPub SDK's com.mopub.mobileads.VastTracker, not the real library.
package com.mopub.mobileads;

import java.io.Serializable;

public class VastTracker implements Serializable {
    private final String trackingUrl;

    public VastTracker(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }
}
