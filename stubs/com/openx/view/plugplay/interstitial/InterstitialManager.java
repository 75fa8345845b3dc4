// Stand-in for the OpenX SDK's com.openx.view.plugplay.interstitial.InterstitialManager, not the real library.
package com.openx.view.plugplay.interstitial;

public class InterstitialManager {
    private static InterstitialManager instance;

    public InterstitialManagerDelegate delegate;

    public static synchronized InterstitialManager getInstance() {
        if (instance == null) {
            instance = new InterstitialManager();
        }
        return instance;
    }
}
