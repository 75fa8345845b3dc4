/*
 * Posted to the main thread when an ad is displayed, it replaces the interstitial's listener with
 * an InterstitialListenerProxy that reports clicks and still forwards every callback to the
 * previous listener.
 */
package com.dralatec.traceback.integrations.adcolony;

import com.adcolony.sdk.AdColonyInterstitial;
import com.dralatec.traceback.SafeRunnable;

final class InterstitialListenerInstaller extends SafeRunnable {
    private AdColonyInterstitial interstitial;
    private AdColonyAdListener owner;

    InterstitialListenerInstaller(AdColonyAdListener owner, AdColonyInterstitial interstitial) {
        this.owner = owner;
        this.interstitial = interstitial;
    }

    @Override
    public final void safeRun() {
        interstitial.setListener(this.owner.new InterstitialListenerProxy(interstitial.getListener()));
    }
}
