// Stand-in for the Upsight mediation AppLovin SDK's com.upsight.mediation.al.adview.AdViewController, not the real library.
package com.upsight.mediation.al.adview;

import com.upsight.mediation.al.sdk.AppLovinAdDisplayListener;

public class AdViewController {
    private AppLovinAdDisplayListener adDisplayListener;

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        this.adDisplayListener = listener;
    }
}
