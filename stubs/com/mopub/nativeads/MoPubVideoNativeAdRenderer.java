// Stand-in for the MoPub SDK's com.mopub.nativeads.MoPubVideoNativeAdRenderer, not the real library.
package com.mopub.nativeads;

import android.view.View;

import java.util.WeakHashMap;

public class MoPubVideoNativeAdRenderer implements MoPubAdRenderer {
    private WeakHashMap<View, Object> viewHolderMap = new WeakHashMap<View, Object>();
}
