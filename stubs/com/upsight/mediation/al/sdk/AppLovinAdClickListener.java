// Stand-in for the Upsight mediation AppLovin SDK's com.upsight.mediation.al.sdk.AppLovinAdClickListener, not the real library.
package com.upsight.mediation.al.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
