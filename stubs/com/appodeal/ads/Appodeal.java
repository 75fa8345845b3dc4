// Stand-in for the Appodeal SDK's entry class (not the real library): whether the SDK is disabled,
// the one loader screen, and the exceptions it logged.
package com.appodeal.ads;

import android.util.Log;

public class Appodeal {

    static LoaderActivity loaderActivity;
    static boolean disabled;

    static boolean isDisabled() {
        return disabled;
    }

    static void logException(Exception e) {
        Log.e("Appodeal", "exception", e);
    }
}
