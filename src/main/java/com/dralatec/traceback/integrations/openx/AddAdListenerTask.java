/*
 * Adds an ad-event listener to an OpenX ad view, unless the owning interstitial integration finds
 * one of its own listeners already registered on that view.
 */
package com.dralatec.traceback.integrations.openx;

import com.openx.view.plugplay.listeners.AdEventsListener;
import com.openx.view.plugplay.views.AdView;
import com.dralatec.traceback.SafeRunnable;

import java.util.ArrayList;

final class AddAdListenerTask extends SafeRunnable {

    private OpenXInterstitialIntegration owner;
    private AdView adView;


    AddAdListenerTask(OpenXInterstitialIntegration owner, AdView adView) {
        this.owner  = owner;
        this.adView = adView;
    }


    @Override
    public void safeRun() {
        // A null listener list means nothing is added. Otherwise the loop stops early, so at most
        // one owner-type listener gets added here per view.
        ArrayList<AdEventsListener> listeners = owner.getAdEventsListeners(adView);
        if (listeners != null) {
            for (AdEventsListener listener : listeners) {
                if (listener instanceof OpenXInterstitialIntegration.AdEventListener) {
                    return;
                }
            }

            adView.addAdEventListener(owner.new AdEventListener());
        }
    }
}
