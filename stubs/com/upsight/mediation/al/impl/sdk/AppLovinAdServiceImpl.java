// Stand-in for the Upsight mediation AppLovin SDK's com.upsight.mediation.al.impl.sdk.AppLovinAdServiceImpl, not the real library.
package com.upsight.mediation.al.impl.sdk;

public class AppLovinAdServiceImpl {
    public static final String URI_TRACK_CLICK_IMMEDIATELY = "/adservice/track_click_now";
}
