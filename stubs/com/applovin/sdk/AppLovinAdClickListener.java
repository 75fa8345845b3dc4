// Stand-in for the AppLovin SDK's com.applovin.sdk.AppLovinAdClickListener, not the real library.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
