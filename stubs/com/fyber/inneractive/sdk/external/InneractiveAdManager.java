// Stand-in for the Fyber Inneractive SDK's com.fyber.inneractive.sdk.external.InneractiveAdManager, not the real library.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdManager {
    public static String getVersion() {
        return "7.1.6";
    }
}
