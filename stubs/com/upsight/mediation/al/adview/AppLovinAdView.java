// Stand-in for the Upsight mediation AppLovin SDK's com.upsight.mediation.al.adview.AppLovinAdView, not the real library.
package com.upsight.mediation.al.adview;

import android.content.Context;
import android.widget.RelativeLayout;

public class AppLovinAdView extends RelativeLayout {
    private AdViewController adViewController = new AdViewController();

    public AppLovinAdView(Context context) {
        super(context);
    }

    public AdViewController getAdViewController() {
        return adViewController;
    }
}
