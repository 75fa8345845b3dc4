// Stand-in for the AdColony SDK's com.adcolony.sdk.AdColony, not the real library.
package com.adcolony.sdk;

import java.util.HashMap;
import java.util.Map;

public class AdColony {
    private static AdColonyRewardListener rewardListener;
    private static AdColonyAppOptions appOptions = new AdColonyAppOptions();
    private static final Map<String, AdColonyZone> zones = new HashMap<String, AdColonyZone>();

    public static AdColonyRewardListener getRewardListener() {
        return rewardListener;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        // Always returns true here; the AdColony SDK returns false when it has not been configured
        // yet.
        return true;
    }

    public static AdColonyAppOptions getAppOptions() {
        return appOptions;
    }

    public static void setZone(String zoneId, AdColonyZone zone) {
        zones.put(zoneId, zone);
    }

    public static AdColonyZone getZone(String zoneId) {
        return zones.get(zoneId);
    }

    public static String getSDKVersion() {
        return "3.3.5";
    }
}
