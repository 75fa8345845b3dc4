// Stand-in for the Inneractive SDK's com.inneractive.api.ads.sdk.InneractiveInterstitialView, not the real library.
package com.inneractive.api.ads.sdk;

import android.content.Context;
import android.content.Intent;
import android.widget.RelativeLayout;

public class InneractiveInterstitialView extends RelativeLayout {
    private InneractiveInterstitialAdListener interstitialAdListener;

    public InneractiveInterstitialView(Context context) {
        super(context);
    }

    public InneractiveInterstitialAdListener getInterstitialAdListener() {
        return interstitialAdListener;
    }

    public void setInterstitialAdListener(InneractiveInterstitialAdListener listener) {
        this.interstitialAdListener = listener;
    }

    /**
     * Makes this view the active ad and opens the interstitial activity.
     */
    public void showAd() {
        InneractiveInterstitialAdActivity.setActiveAdListener(new ActiveAdListener(this));
        Intent intent = new Intent(getContext(), InneractiveInterstitialAdActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    public interface InneractiveInterstitialAdListener {
        void adAvailable(InneractiveInterstitialView view);

        void adFailed(Exception exception);

        void adLoadingStarted(InneractiveInterstitialView view);

        void adLoadingFinished(InneractiveInterstitialView view);
    }

    static final class ActiveAdListener {
        private final InneractiveInterstitialView view;

        ActiveAdListener(InneractiveInterstitialView view) {
            this.view = view;
        }
    }
}
