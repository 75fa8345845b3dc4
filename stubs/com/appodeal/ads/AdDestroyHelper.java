// Stand-in for the Appodeal SDK's clean-up helper (not the real library): it records the last
// destroyed interstitial screen.
package com.appodeal.ads;

import android.app.Activity;

public class AdDestroyHelper {

    static int lastDestroyedRequestId;

    static void onActivityDestroyed(Activity activity, InterstitialAdapter interstitial, int requestId) {
        lastDestroyedRequestId = requestId;
    }
}
