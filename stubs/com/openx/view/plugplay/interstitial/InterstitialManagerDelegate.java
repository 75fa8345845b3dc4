// Stand-in for the OpenX SDK's com.openx.view.plugplay.interstitial.InterstitialManagerDelegate, not the real library.
package com.openx.view.plugplay.interstitial;

public interface InterstitialManagerDelegate {
}
