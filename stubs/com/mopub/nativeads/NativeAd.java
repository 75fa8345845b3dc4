// Stand-in for the MoPub SDK's com.mopub.nativeads.NativeAd, not the real library.
package com.mopub.nativeads;

import java.util.HashSet;
import java.util.Set;

/**
 * On construction it sets itself as its base ad's listener, replacing any earlier one, and then
 * counts the impressions and clicks reported back; nothing here fills the tracker sets.
 */
public class NativeAd {
    private final Set<String> impressionTrackers = new HashSet<String>();
    private final Set<String> clickTrackers = new HashSet<String>();
    private final BaseNativeAd baseNativeAd;
    private final MoPubAdRenderer moPubAdRenderer;
    private final String adUnitId;
    private int impressions;
    private int clicks;

    public NativeAd(MoPubAdRenderer moPubAdRenderer, String adUnitId, BaseNativeAd baseNativeAd) {
        this.moPubAdRenderer = moPubAdRenderer;
        this.adUnitId = adUnitId;
        this.baseNativeAd = baseNativeAd;
        baseNativeAd.setNativeEventListener(new EventListener(this));
    }

    public BaseNativeAd getBaseNativeAd() {
        return baseNativeAd;
    }

    public MoPubAdRenderer getMoPubAdRenderer() {
        return moPubAdRenderer;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public int getImpressionCount() {
        return impressions;
    }

    public int getClickCount() {
        return clicks;
    }

    // The listener that the native ad sets on its base ad
    static final class EventListener implements BaseNativeAd.NativeEventListener {
        private final NativeAd nativeAd;

        EventListener(NativeAd nativeAd) {
            this.nativeAd = nativeAd;
        }

        @Override
        public void onAdImpressed() {
            nativeAd.impressions++;
        }

        @Override
        public void onAdClicked() {
            nativeAd.clicks++;
        }
    }
}
