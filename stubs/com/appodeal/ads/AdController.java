// Stand-in for the Appodeal SDK's ad controller (not the real library): the adapters it holds by
// class name, the interstitial in wait and the loader that hears a failed show.
package com.appodeal.ads;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AdController {

    static final Map<String, InterstitialAdapter> adapters = new HashMap<String, InterstitialAdapter>();
    static InterstitialHolder currentHolder;
    private static final Loader loader = new Loader();

    static InterstitialAdapter getInterstitialAdapter(Activity activity, String className) {
        return adapters.get(className);
    }

    static InterstitialHolder getCurrentHolder() {
        return currentHolder;
    }

    static Loader getLoader() {
        return loader;
    }

    static class Loader {

        int failedShows;

        void onShowFailed() {
            failedShows++;
        }
    }
}
