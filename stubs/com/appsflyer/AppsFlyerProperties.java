// Stand-in for the AppsFlyer SDK's properties (not the real library): the install referrer, when
// one was set.
package com.appsflyer;

import android.content.Context;

public class AppsFlyerProperties {

    private static final AppsFlyerProperties instance = new AppsFlyerProperties();

    private String referrer;

    public static AppsFlyerProperties getInstance() {
        return instance;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getReferrer(Context context) {
        return referrer;
    }
}
