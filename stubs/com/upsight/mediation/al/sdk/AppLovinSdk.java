// Stand-in for the Upsight mediation AppLovin SDK's com.upsight.mediation.al.sdk.AppLovinSdk, not the real library.
package com.upsight.mediation.al.sdk;

public final class AppLovinSdk {
    private AppLovinSdk() {
    }
}
