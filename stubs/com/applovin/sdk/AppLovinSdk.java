// Stand-in for the AppLovin SDK's com.applovin.sdk.AppLovinSdk, not the real library.
package com.applovin.sdk;

public final class AppLovinSdk {
    private AppLovinSdk() {
    }
}
