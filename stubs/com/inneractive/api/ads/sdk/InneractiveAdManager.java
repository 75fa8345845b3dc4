// Stand-in for the Inneractive SDK's com.inneractive.api.ads.sdk.InneractiveAdManager, not the real library.
package com.inneractive.api.ads.sdk;

public class InneractiveAdManager {
    public static String getVersion() {
        return "6.5.6";
    }
}
