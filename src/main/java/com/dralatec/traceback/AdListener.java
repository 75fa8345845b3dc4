package com.dralatec.traceback;

import org.json.JSONObject;

/**
 * An app's listener for the ad events that the library sees.
 */
public interface AdListener {

    void onAdEvent(JSONObject adEvent);
}
