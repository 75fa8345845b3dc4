// Stand-in for the AdColony SDK's com.adcolony.sdk.AdColonyZone, not the real library.
package com.adcolony.sdk;

public class AdColonyZone {
    private boolean rewarded;

    public AdColonyZone(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public boolean isRewarded() {
        return rewarded;
    }
}
