// Stand-in for the Amazon Mobile Ads SDK's com.amazon.device.ads.AdRegistration, not the real library.
package com.amazon.device.ads;

public class AdRegistration {
    public static String getVersion() {
        return "amznAdSDK-android-5.8.2.0";
    }
}
