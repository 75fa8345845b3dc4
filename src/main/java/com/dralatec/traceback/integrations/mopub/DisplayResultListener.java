/*
 * Reports a banner display once the ad JavaScript returns its JSON result. It resets this ad key's
 * state in the integration's shared impressionFlags and eventCache maps, then copies URL and
 * advertiser fields from the event data into the result. It then asks the integration to resolve
 * tracking data from that result. When the resolved data has any URL or advertiser field, it is
 * cached under the key for ClickResultListener to reuse on later clicks. The displayed event is
 * then sent with details filled from the event data and the result.
 */
package com.dralatec.traceback.integrations.mopub;

import android.webkit.WebView;

import com.mopub.network.AdResponse;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.JsonResultListener;

import org.json.JSONException;
import org.json.JSONObject;

final class DisplayResultListener implements JsonResultListener {

    private MopubBannerIntegration integration;
    private AdResponse adResponse;
    private JSONObject eventData;
    private WebView view;

    DisplayResultListener(MopubBannerIntegration integration, AdResponse adResponse, JSONObject eventData, WebView view) {
        this.integration = integration;
        this.adResponse = adResponse;
        this.eventData = eventData;
        this.view = view;
    }

    @Override
    public final void onResult(JSONObject jsonObject) {
        // Combines the result with the impression event built from the ad response before the
        // fields below are added.
        integration.getAgent().copyJSONEntries(jsonObject, integration.buildImpressionEvent(adResponse));

        // Same key rule as ClickResultListener: the ad hash from the event data, or else the
        // view's hash code in hex.
        String adHash = this.eventData.optString(integration.EVENT_KEY_AD_HASH, Integer.toHexString(view.hashCode()));
        // Reset to false so the next click on this ad is sent as a normal click rather than an
        // extra click.
        integration.impressionFlags.put(adHash, false);

        // Drops data cached for an earlier ad under the same key, so stale tracking data is not
        // attached to this display.
        integration.eventCache.remove(adHash);

        // Each put has its own try, so a failure skips only that field; with a null default,
        // org.json's put removes the key, so absent fields stay absent rather than becoming empty
        // strings.
        try {
            jsonObject.put(integration.EVENT_KEY_DESTINATION_URL, this.eventData.optString(integration.EVENT_KEY_DESTINATION_URL, null));
        } catch (JSONException ignore) {}
        try {
            jsonObject.put(integration.EVENT_KEY_FINAL_URL, this.eventData.optString(integration.EVENT_KEY_FINAL_URL, null));
        } catch (JSONException ignore) {}
        try {
            jsonObject.put(integration.EVENT_KEY_SOURCE_URL, this.eventData.optString(integration.EVENT_KEY_SOURCE_URL, null));
        } catch (JSONException ignore) {}
        try {
            jsonObject.put(integration.EVENT_KEY_ADVERTISER_ID, this.eventData.optString(integration.EVENT_KEY_ADVERTISER_ID, null));
        } catch (JSONException ignore) {}
        try {
            jsonObject.put(integration.EVENT_KEY_ADVERTISER_ID_TYPE, this.eventData.optString(integration.EVENT_KEY_ADVERTISER_ID_TYPE, null));
        } catch (JSONException ignore) {}
        try {
            jsonObject.put(integration.EVENT_KEY_ADVERTISER_ID_SOURCE, this.eventData.optString(integration.EVENT_KEY_ADVERTISER_ID_SOURCE, null));
        } catch (JSONException ignore) {}
        // Must run after the puts above, because resolveTrackingData decides its result from these
        // same keys.
        JSONObject overrideEvent = integration.resolveTrackingData(adResponse, jsonObject);
        if (overrideEvent != null) {
            // Cached only when at least one of these four fields is present, so an override
            // without them leaves the cache empty for this key.
            if (overrideEvent.has(integration.EVENT_KEY_SOURCE_URL)
                    || overrideEvent.has(integration.EVENT_KEY_FINAL_URL)
                    || overrideEvent.has(integration.EVENT_KEY_DESTINATION_URL)
                    || overrideEvent.has(integration.EVENT_KEY_ADVERTISER_ID)) {
                integration.eventCache.put(adHash, overrideEvent);
                integration.getAgent().copyJSONEntries(eventData, overrideEvent);
            }
        }

        // Since the entry was removed earlier in this method, the only possible entry here is the
        // one cached just above.
        if (integration.eventCache.get(adHash) != null) {
            integration.getAgent().copyJSONEntries(eventData, integration.eventCache.get(adHash));
        }

        integration.sendEvent(integration.EVENT_AD_DISPLAYED,
                integration.fillEventDetails(eventData, Advertising.AdType.BANNER, adResponse.getAdUnitId(), jsonObject));
    }
}
