/*
 * Reports a banner click once the ad JavaScript returns its JSON result, choosing between the
 * normal clicked event and the extra-click event. onResult first builds the event details through
 * the integration, then keys into the integration's shared impressionFlags and eventCache maps,
 * which DisplayResultListener resets and fills when the same ad is shown. A click-tracking URL
 * starting with a decoded prefix always sends the clicked event and marks the key. Otherwise, a
 * key already marked true sends the extra-click event, and any other case sends the clicked event
 * with cached tracking data merged in.
 */
package com.dralatec.traceback.integrations.mopub;

import android.text.TextUtils;
import android.webkit.WebView;

import com.mopub.network.AdResponse;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.JsonResultListener;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

final class ClickResultListener implements JsonResultListener {

    private static char[] cipherTable = {};
    private static boolean useByteSource = true;
    private static boolean useCharSource = true;
    private static int charShift = 0b0010000010;

    /**
     * Captured when the click is handled and read later when the result arrives; onResult does not
     * reassign any of them.
     */
    private MopubBannerIntegration integration;
    private JSONObject eventData;
    private AdResponse adResponse;
    private WebView view;

    ClickResultListener(MopubBannerIntegration integration, JSONObject eventData, AdResponse adResponse, WebView view) {
        this.integration = integration;
        this.eventData = eventData;
        this.adResponse = adResponse;
        this.view = view;
    }

    @Override
    public final void onResult(JSONObject jsonObject) throws UnsupportedEncodingException {
        // Built before the branching so every path sends the same details object, which the cached
        // entries may enrich before sending.
        JSONObject eventDetails = integration.fillEventDetails(eventData, Advertising.AdType.BANNER, adResponse.getAdUnitId(), jsonObject);
        String clickTrackingUrl = eventData.optString(integration.EVENT_KEY_CLICK_URL);
        // When the event data has no ad hash, the view's hash code in hex is the key, so hashCode
        // 255 gives "ff"; DisplayResultListener uses the same fallback, so both reach the same map
        // entries for one view.
        String adHash = this.eventData.optString(integration.EVENT_KEY_AD_HASH, Integer.toHexString(view.hashCode()));
        // TextUtils.isEmpty is true for both null and "", so startsWith only runs on non-empty
        // text.
        if (!TextUtils.isEmpty(clickTrackingUrl) &&
                clickTrackingUrl.startsWith(decode(null, null, 127, ""). intern())) {
            // Setting the flag to true sends any later click on this key that lacks the prefix
            // down the extra-click branch below.
            integration.impressionFlags.put(adHash, Boolean.TRUE);
            if (integration.eventCache.get(adHash) != null) {
                integration.getAgent().copyJSONEntries(eventDetails, integration.eventCache.get(adHash));
            }
            integration.sendEvent(integration.EVENT_AD_CLICKED, eventDetails);
            return;
        }

        // The null check comes before unboxing, so an ad key that was never displayed or flagged
        // does not throw; a false value, set on display, falls through to a normal click.
        if (integration.impressionFlags.get(adHash) != null) {
            if (integration.impressionFlags.get(adHash)) {
                integration.sendEvent(integration.EVENT_CLICK_EXTRA, eventDetails);
                return;
            }
        }

        // Reached for a first click after display, or when no flag exists; cached data comes from
        // the override event stored by DisplayResultListener.
        if (integration.eventCache.get(adHash) != null) {
            integration.getAgent().copyJSONEntries(eventDetails, integration.eventCache.get(adHash));
        }

        integration.sendEvent(integration.EVENT_AD_CLICKED, eventDetails);
    }

    // Decodes an obfuscated string from bytes, chars or codes, read in reverse order through the cipher table.
    private static String decode(int[] codes, String chars, int offset, String bytesSource) throws UnsupportedEncodingException {
        byte[] rawKey = bytesSource != null ? bytesSource.getBytes("") : null;
        char[] rawData = chars != null ? chars.toCharArray() : null;

        char[] shiftTable = cipherTable;
        int adjust = charShift;
        String output;

        if (useByteSource) {
            char[] newData = new char[rawKey.length];

            for (int index = 0; index < rawKey.length; index++) {
                newData[index] = (char) (shiftTable[rawKey[rawKey.length - 0b0000000001 - index] + offset] - adjust);
            }
            output = new String(newData);
        } else {
            if (! useCharSource) {
                char[] newData = new char[codes.length];

                for (int index = 0; index < codes.length; index++) {
                    newData[index] = (char) (shiftTable[codes[codes.length - 0b0000000001 - index] - offset] - adjust);
                }
                output = new String(newData);
            } else {
                char[] newData = new char[rawData.length];

                for (int index = 0; index < rawData.length; index++) {
                    newData[index] = (char) (shiftTable[rawData[rawData.length - 0b0000000001 - index] - offset] - adjust);
                }

                output = new String(newData);
            }
        }

        return output;
    }
}
