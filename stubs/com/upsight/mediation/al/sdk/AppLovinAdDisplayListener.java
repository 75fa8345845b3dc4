// Stand-in for the Upsight mediation AppLovin SDK's com.upsight.mediation.al.sdk.AppLovinAdDisplayListener, not the real library.
package com.upsight.mediation.al.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
