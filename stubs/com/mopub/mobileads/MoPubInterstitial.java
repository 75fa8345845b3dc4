// Stand-in for the MoPub SDK's com.mopub.mobileads.MoPubInterstitial, not the real library.
package com.mopub.mobileads;

public class MoPubInterstitial {
}
