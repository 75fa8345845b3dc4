// Stand-in for the AppLovin SDK's com.applovin.impl.sdk.AppLovinAdServiceImpl, not the real library.
package com.applovin.impl.sdk;

public class AppLovinAdServiceImpl {
    public static final String URI_TRACK_CLICK_IMMEDIATELY = "/adservice/track_click_now";
}
