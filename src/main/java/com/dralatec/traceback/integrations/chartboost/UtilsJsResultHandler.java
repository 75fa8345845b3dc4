package com.dralatec.traceback.integrations.chartboost;

import com.dralatec.traceback.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the advertiser data that the utils script read from the ad's tracking entries, adds it to the
 * web view data and sends the impression extra event.
 */
final class UtilsJsResultHandler implements JsCallback {
    private ChartboostAdListener owner;

    UtilsJsResultHandler(ChartboostAdListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(String result) {
        try {
            owner.getAgent().copyJSONEntries(owner.webViewData, new JSONObject(result));
        } catch (JSONException e) {
            // the impression is sent with the data found in the web view
        }
        owner.sendImpressionExtra();
    }

    @Override
    public void onError(String message) {
        owner.sendImpressionExtra();
    }
}
