// Stand-in for the Tenjin SDK (not the real library): the one instance, the parameters it sends
// and the attribution it received.
package com.tenjin.android;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

public class TenjinSDK {

    private static TenjinSDK instance;

    private final String apiKey;
    private final Map<String, String> params = new HashMap<String, String>();
    private final Map<String, Long> attribution = new HashMap<String, Long>();
    private Callback callback;
    private AsyncTask task;

    private TenjinSDK(String apiKey) {
        this.apiKey = apiKey;
    }

    public static TenjinSDK getInstance(String apiKey) {
        if (instance == null) {
            instance = new TenjinSDK(apiKey);
        }
        return instance;
    }

    private Map<String, String> getParams() {
        return params;
    }
}
