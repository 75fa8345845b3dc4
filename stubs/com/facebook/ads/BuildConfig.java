// Stand-in for the Facebook Audience Network SDK's com.facebook.ads.BuildConfig, not the real library.
package com.facebook.ads;

public final class BuildConfig {
    public static final String VERSION_NAME = "4.99.1";
}
