// Stand-in for the MoPub SDK's com.mopub.nativeads.MoPubAdRenderer, not the real library.
package com.mopub.nativeads;

public interface MoPubAdRenderer {
}
