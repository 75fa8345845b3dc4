// Stand-in for the Upsight mediation AppLovin SDK's com.upsight.mediation.al.sdk.AppLovinAdType, not the real library.
package com.upsight.mediation.al.sdk;

public final class AppLovinAdType {
    public static final AppLovinAdType REGULAR = new AppLovinAdType("REGULAR");
    public static final AppLovinAdType INCENTIVIZED = new AppLovinAdType("VIDEOA");

    private final String label;

    private AppLovinAdType(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
