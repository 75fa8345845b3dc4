// Stand-in for the MoPub SDK's com.mopub.common.MoPub, not the real library.
package com.mopub.common;

public class MoPub {
    public static final String SDK_VERSION = "4.20.0";
}
