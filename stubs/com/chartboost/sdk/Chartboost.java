// Stand-in for the Chartboost SDK's com.chartboost.sdk.Chartboost, not the real library.
package com.chartboost.sdk;

public class Chartboost {
    private static ChartboostDelegate delegate;

    public static String getSDKVersion() {
        return "7.0.1";
    }

    public static ChartboostDelegate getDelegate() {
        return delegate;
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public enum CBMediation {
    }
}
