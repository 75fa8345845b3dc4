// Stand-in for the MoPub SDK's com.mopub.nativeads.BaseNativeAd, not the real library.
package com.mopub.nativeads;

import java.util.HashSet;
import java.util.Set;

/**
 * Forwards impression and click notices to its one listener, dropping them while none is set.
 */
public abstract class BaseNativeAd {
    private final Set<String> impressionTrackers = new HashSet<String>();
    private NativeEventListener nativeEventListener;

    public interface NativeEventListener {
        void onAdImpressed();

        void onAdClicked();
    }

    public void setNativeEventListener(NativeEventListener nativeEventListener) {
        this.nativeEventListener = nativeEventListener;
    }

    public void addImpressionTracker(String url) {
        impressionTrackers.add(url);
    }

    protected final void notifyAdImpressed() {
        if (nativeEventListener != null) {
            nativeEventListener.onAdImpressed();
        }
    }

    protected final void notifyAdClicked() {
        if (nativeEventListener != null) {
            nativeEventListener.onAdClicked();
        }
    }
}
