// Stand-in for the Upsight mediation AppLovin SDK's com.upsight.mediation.al.impl.sdk.AppLovinAdImpl, not the real library.
package com.upsight.mediation.al.impl.sdk;

import com.upsight.mediation.al.sdk.AppLovinAd;

public abstract class AppLovinAdImpl implements AppLovinAd {
    private String clickDestinationUrl;

    public String getClickDestinationUrl() {
        return clickDestinationUrl;
    }
}
