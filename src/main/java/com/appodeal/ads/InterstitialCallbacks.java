/*
 * Callbacks for an interstitial's load, load failure, show, click and close; the load callback
 * carries a boolean.
 */
package com.appodeal.ads;

public interface InterstitialCallbacks {
    public void onInterstitialLoaded(boolean b);
    public void onInterstitialFailedToLoad();
    public void onInterstitialShown();
    public void onInterstitialClicked();
    public void onInterstitialClosed();
}
