// Stand-in for the ironSource SDK's com.ironsource.mediationsdk.utils.IronSourceUtils, not the real library.
package com.ironsource.mediationsdk.utils;

public class IronSourceUtils {
    public static String getSDKVersion() {
        return "6.7.9";
    }
}
