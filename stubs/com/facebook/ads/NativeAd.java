// Stand-in for the Facebook Audience Network SDK's com.facebook.ads.NativeAd, not the real library.
package com.facebook.ads;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class NativeAd implements Ad {
    private static WeakHashMap<View, WeakReference<NativeAd>> viewMapping = new WeakHashMap<View, WeakReference<NativeAd>>();

    private AdListener adListener;

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /**
     * Reports a load at once with no request; the SDK loads over the network and may call onError.
     */
    public void loadAd() {
        if (adListener != null) {
            adListener.onAdLoaded(this);
        }
    }

    public void registerViewForInteraction(View view) {
        viewMapping.put(view, new WeakReference<NativeAd>(this));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                if (adListener != null) {
                    adListener.onAdClicked(NativeAd.this);
                }
            }
        });
        if (adListener != null) {
            adListener.onLoggingImpression(this);
        }
    }
}
