// Stand-in for the Inneractive SDK's com.inneractive.api.ads.sdk.InneractiveAdView, not the real library.
package com.inneractive.api.ads.sdk;

import android.content.Context;
import android.widget.FrameLayout;

import com.b.a.a.a.a_2;

/**
 * Shows its ad in a web view child that keeps this view as its controller.
 */
public class InneractiveAdView extends FrameLayout {
    private final InneractiveAdRequest adRequest;

    public InneractiveAdView(Context context, InneractiveAdRequest adRequest) {
        super(context);
        this.adRequest = adRequest;
    }

    public void showAd() {
        addView(new a_2(getContext(), this));
    }
}
