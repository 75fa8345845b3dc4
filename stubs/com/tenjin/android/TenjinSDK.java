// Stand-in for the Tenjin SDK (not the real library): the one instance, the attribution set on it,
// the parameters it sends and the times it keeps.
package com.tenjin.android;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

public class TenjinSDK {

    private static TenjinSDK instance;

    private final String apiKey;
    private final Map<String, String> attribution = new HashMap<String, String>();
    private final Map<String, String> params = new HashMap<String, String>();
    private final Map<String, Long> times = new HashMap<String, Long>();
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

    public void setAttribution(Map<String, String> attribution) {
        this.attribution.putAll(attribution);
    }

    private Map<String, String> getParams() {
        return params;
    }
}
