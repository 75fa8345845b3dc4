// Stand-in for the Inneractive SDK's com.inneractive.api.ads.sdk.InneractiveInterstitialAdActivity, not the real library.
package com.inneractive.api.ads.sdk;

import android.app.Activity;

public class InneractiveInterstitialAdActivity extends Activity {
    private static Object activeAdListener;

    public static Object getActiveAdListener() {
        return activeAdListener;
    }

    static void setActiveAdListener(Object listener) {
        activeAdListener = listener;
    }
}
