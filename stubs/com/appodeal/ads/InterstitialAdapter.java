// Stand-in for the Appodeal SDK's interstitial adapter (not the real library): its ad shows a
// plain view in the activity it is given.
package com.appodeal.ads;

import android.app.Activity;
import android.widget.TextView;

public class InterstitialAdapter {

    private final Ad ad = new Ad();

    Ad getAd() {
        return ad;
    }

    static class Ad {

        int shownRequestId = -1;

        void show(Activity activity, int requestId) {
            TextView view = new TextView(activity);
            view.setText("Ad");
            activity.setContentView(view);
            shownRequestId = requestId;
        }
    }
}
