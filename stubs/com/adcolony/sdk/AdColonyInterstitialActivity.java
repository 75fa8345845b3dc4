// Stand-in for the AdColony SDK's com.adcolony.sdk.AdColonyInterstitialActivity, not the real library.
package com.adcolony.sdk;

import android.app.Activity;

public class AdColonyInterstitialActivity extends Activity {
    AdColonyInterstitial interstitial;
}
