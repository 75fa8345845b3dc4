// Stand-in for the AppLovin SDK's com.applovin.sdk.AppLovinAdDisplayListener, not the real library.
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
