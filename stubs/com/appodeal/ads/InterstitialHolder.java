// Stand-in for the Appodeal SDK's interstitial in wait (not the real library).
package com.appodeal.ads;

public class InterstitialHolder {

    boolean showPending;
}
