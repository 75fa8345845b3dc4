// Stand-in for the AppLovin SDK's com.applovin.sdk.AppLovinAd, not the real library.
package com.applovin.sdk;

public interface AppLovinAd {
    AppLovinAdSize getSize();

    AppLovinAdType getType();

    boolean isVideoAd();

    long getAdIdNumber();

    String getZoneId();
}
