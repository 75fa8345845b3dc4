// Stand-in for the AppLovin SDK's com.applovin.adview.AppLovinInterstitialActivity, not the real library.
package com.applovin.adview;

import android.app.Activity;

public class AppLovinInterstitialActivity extends Activity {
    private AppLovinInterstitialAdDialog interstitialAdDialog;
}
