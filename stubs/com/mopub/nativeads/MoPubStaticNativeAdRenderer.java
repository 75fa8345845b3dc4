// Stand-in for the MoPub SDK's com.mopub.nativeads.MoPubStaticNativeAdRenderer, not the real library.
package com.mopub.nativeads;

import android.view.View;

import java.util.WeakHashMap;

public class MoPubStaticNativeAdRenderer implements MoPubAdRenderer {
    private WeakHashMap<View, Object> viewHolderMap = new WeakHashMap<View, Object>();
}
