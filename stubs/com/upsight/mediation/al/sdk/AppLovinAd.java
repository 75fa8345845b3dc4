// Stand-in for the Upsight mediation AppLovin SDK's com.upsight.mediation.al.sdk.AppLovinAd, not the real library.
package com.upsight.mediation.al.sdk;

public interface AppLovinAd {
    AppLovinAdSize getSize();

    AppLovinAdType getType();

    boolean isVideoAd();

    long getAdIdNumber();
}
