package com.dralatec.traceback.integrations.admob;

import android.view.View;
import android.webkit.WebView;

import com.google.android.gms.ads.AdView;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.LogUtils;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the AdMob ad integrations: finds the data of an ad view and builds the ad events.
 */
abstract class AdMobBaseIntegration extends ConnectorAdListener {
    private static final String LOG_TAG = "AdMobIntegration";
    private static final Pattern AD_UNIT_ID_PATTERN = Pattern.compile("ca-app-pub-\\d+/\\d+");

    AdMobBaseIntegration(AdMobConnector connector) {
        super(connector);
    }

    /**
     * @return The package prefixes within which the fields of an ad view are searched.
     */
    final List<String> getFieldFilter() {
        return Arrays.asList(AdView.class.getPackage().getName());
    }

    /**
     * @return True if the value has the form of an ad unit id.
     */
    final boolean isPlacementId(String value) {
        return AD_UNIT_ID_PATTERN.matcher(value).matches();
    }

    /**
     * @return The address of the creative that the first web view within the given view shows, or null.
     */
    final JSONObject getViewAdData(View view) {
        WebView webView = view instanceof WebView ? (WebView) view : (WebView) getAgent().getView(view, WebView.class, true);
        if (webView == null || webView.getUrl() == null) {
            return null;
        }
        JSONObject data = new JSONObject();
        try {
            data.put(EVENT_KEY_SOURCE_URL, webView.getUrl());
        } catch (JSONException e) {
            LogUtils.LogError(LOG_TAG, "Could not add the source url: " + e.getLocalizedMessage());
        }
        return data;
    }

    /**
     * @return The final url, destination url and advertiser id that the ad data holds, or null if it holds none.
     */
    final JSONObject extractUrlInfo(JSONObject adData) {
        if (adData == null) {
            return null;
        }
        JSONObject urlInfo = new JSONObject();
        try {
            for (String key : new String[]{EVENT_KEY_FINAL_URL, EVENT_KEY_DESTINATION_URL, EVENT_KEY_ADVERTISER_ID}) {
                if (adData.has(key)) {
                    urlInfo.put(key, adData.get(key));
                }
            }
        } catch (JSONException e) {
            LogUtils.LogError(LOG_TAG, "Could not read the url info: " + e.getLocalizedMessage());
        }
        return urlInfo.length() > 0 ? urlInfo : null;
    }

    /**
     * Adds the ad type, the ad unit id, the extra data of the ad and the integration's versions to the event data.
     */
    final JSONObject buildAdEvent(JSONObject data, Advertising.AdType adType, String adUnitId, JSONObject extraInfo) {
        if (extraInfo != null) {
            getAgent().copyJSONEntries(data, extraInfo);
        }
        try {
            data.put(EVENT_KEY_AD_TYPE, adType.getValue());
            data.put(EVENT_KEY_AD_UNIT_ID, adUnitId);
            data.put(EVENT_KEY_INTEGRATION, getConnector().getConnectorName());
            data.put(EVENT_KEY_IV, getConnector().getConnectorVersion());
            data.put(EVENT_KEY_SIV, getConnector().getSdkVersion());
        } catch (JSONException e) {
            LogUtils.LogError(LOG_TAG, "Could not build the ad event: " + e.getLocalizedMessage());
        }
        return data;
    }
}
