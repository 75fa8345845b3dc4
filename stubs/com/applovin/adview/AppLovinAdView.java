// Stand-in for the AppLovin SDK's com.applovin.adview.AppLovinAdView, not the real library.
package com.applovin.adview;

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
