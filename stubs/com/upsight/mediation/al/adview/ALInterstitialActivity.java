// Stand-in for the Upsight mediation AppLovin SDK's com.upsight.mediation.al.adview.ALInterstitialActivity, not the real library.
package com.upsight.mediation.al.adview;

import android.app.Activity;

public class ALInterstitialActivity extends Activity {
    private AppLovinInterstitialAdDialog interstitialAdDialog;
}
