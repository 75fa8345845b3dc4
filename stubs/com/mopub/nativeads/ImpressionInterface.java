// Stand-in for the MoPub SDK's com.mopub.nativeads.ImpressionInterface, not the real library.
package com.mopub.nativeads;

public interface ImpressionInterface {
    int getImpressionMinTimeViewed();
}
