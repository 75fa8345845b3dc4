// Stand-in for the MoPub SDK's com.mopub.mobileads.MoPubRewardedVideos, not the real library.
package com.mopub.mobileads;

public class MoPubRewardedVideos {
}
