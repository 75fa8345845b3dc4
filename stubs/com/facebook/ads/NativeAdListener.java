// Stand-in for the Facebook Audience Network SDK's com.facebook.ads.NativeAdListener, not the real library.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
}
