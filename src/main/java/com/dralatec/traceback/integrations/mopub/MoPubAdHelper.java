/*
 * Builds and fills in JSONObject event records for MoPub ad responses, on top of a connector ad
 * listener. Callers start a record with buildEventData or buildEventDataWithFlag, gather tracking
 * URLs from an AdResponse through buildImpressionEvent and collectTrackingUrls, and run an
 * agent-side JS function over the response body with loadAdJs, which reports back through a
 * listener. fillEventDetails then merges impression data into the event and stamps the integration
 * and version fields. Every key and constant string is rebuilt at runtime by one of two static
 * table-driven decoders.
 */
package com.dralatec.traceback.integrations.mopub;

import com.mopub.network.AdResponse;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.JsonResultListener;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared helpers for the MoPub ad listeners.
 */

abstract class MoPubAdHelper extends ConnectorAdListener {
    /**
     * XOR seed that decodeString multiplies by each character index.
     */
    private static long decodeKey = -5513788023684931581L;
    /**
     * Character table that decodeString reads slices from, starting at the caller's offset.
     */
    private static char[] encodedChars = {};

    // Tables for the strings used by the JS callback
    private static char[] callbackChars = {};
    /**
     * These two flags pick the input decodeCallbackString reads: the byte form first, then the
     * char form, otherwise the int array.
     */
    private static boolean decodeFromBytes = true;
    private static boolean decodeFromChars = true;
    /**
     * Subtracted from every table entry looked up by decodeCallbackString.
     */
    private static int callbackShift = 276;

    /**
     * Character i of the result is encodedChars[offset + i] XOR (i * decodeKey XOR key), cast to
     * char so only the low 16 bits survive; at i = 0 this is just the table character XOR key.
     * Callers use adjacent slices, for example offsets 400, 407 and 408 with lengths 7, 1 and 5.
     */
    private static String decodeString(char key, int length, int offset)
    {
        char[] finalString = new char[length];
        for(int i = 0; i < length; i++) {
            // The long product may wrap on overflow, which has no effect because the cast keeps
            // only the low bits.
            finalString[i] = (char) ((encodedChars[offset + i] ^ (((i ) * decodeKey) ^ key)));
        }
        return new String(finalString);
    }

    /**
     * Walks the chosen input backwards, looks each code up in callbackChars and subtracts
     * callbackShift; for example, a table entry of 376 with shift 276 gives char 100. Char and int
     * codes have the offset subtracted before lookup, while byte codes have it added.
     */
    private static String decodeCallbackString(int[] codes, String chars, int offset, String bytesSource)
            throws UnsupportedEncodingException {
        // A null source leaves its array null, so the branch chosen by the flags must have a
        // non-null input or a NullPointerException follows.
        byte[] bytes = bytesSource != null ? bytesSource.getBytes("") : null;
        char[] charCodes = chars != null ? chars.toCharArray() : null;
        char[] table = callbackChars;
        int shift = callbackShift;
        if (!decodeFromBytes) {
            if (decodeFromChars) {
                int length = charCodes.length;
                char[] result = new char[length];
                for (int i = 0; i < length; i++) {
                    // Reading from length - 1 - i reverses the input, so the last code becomes the
                    // first character.
                    result[i] = (char) (table[charCodes[length - 1 - i] - offset] - shift);
                }
                return new String(result);
            }
            int length = codes.length;
            char[] result = new char[length];
            for (int i = 0; i < length; i++) {
                result[i] = (char) (table[codes[length - 1 - i] - offset] - shift);
            }
            return new String(result);
        }
        int length = bytes.length;
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            // Bytes are signed, so adding the offset moves negatives into range: a byte of -1 with
            // offset 127 reads index 126.
            result[i] = (char) (table[bytes[length - 1 - i] + offset] - shift);
        }
        return new String(result);
    }

    Map<String, JSONObject> eventCache = new HashMap<String, JSONObject>();

    MoPubAdHelper(DralatecConnector connector) {
        super(connector);
    }

    /**
     * Takes the value that follows a marker in the given text, cut at the next
     * delimiter, and URL-decodes it. Returns null when the marker is missing or on failure.
     */
    static String extractDecodedParam(String text) {
        // The value starts 8 characters past the start of the 7-character marker, so the one
        // character after the marker is skipped. It ends at the first 1-character delimiter and is
        // then URL-decoded using the decoded encoding name.
        try {
            if (!text.contains(decodeString('\0', 7, 400).intern())) {
                return null;
            }
            // Example: a marker found at index 10 makes the value start at index 18.
            String value = text.substring(text.indexOf(decodeString('\0', 7, 400).intern()) + 8);
            // With no delimiter, the whole rest of the text is kept.
            if (value.contains(decodeString('\0', 1, 407).intern())) {
                value = value.substring(0, value.indexOf(decodeString('\0', 1, 407).intern()));
            }
            return URLDecoder.decode(value, decodeString('\0', 5, 408).intern());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Copies six URL and advertiser fields into a new object, then removes them from the caller's
     * event, so the event is changed in place. With org.json, putting a null value removes the
     * key, so fields missing from the event stay absent. Each put has its own try, so one failure
     * does not skip the rest.
     */
    final JSONObject splitUrlFields(JSONObject event) {
        JSONObject serverData = new JSONObject();
        try {
            serverData.put(EVENT_KEY_DESTINATION_URL,
                    event.optString(EVENT_KEY_DESTINATION_URL, null));
        } catch (JSONException ignore) {}
        try {
            serverData.put(EVENT_KEY_FINAL_URL,
                    event.optString(EVENT_KEY_FINAL_URL, null));
        } catch (JSONException ignore) {}
        try {
            serverData.put(EVENT_KEY_SOURCE_URL,
                    event.optString(EVENT_KEY_SOURCE_URL, null));
        } catch (JSONException ignore) {}
        try {
            serverData.put(EVENT_KEY_ADVERTISER_ID,
                    event.optString(EVENT_KEY_ADVERTISER_ID, null));
        } catch (JSONException ignore) {}
        try {
            serverData.put(EVENT_KEY_ADVERTISER_ID_TYPE,
                    event.optString(EVENT_KEY_ADVERTISER_ID_TYPE, null));
        } catch (JSONException ignore) {}
        try {
            serverData.put(EVENT_KEY_ADVERTISER_ID_SOURCE,
                    event.optString(EVENT_KEY_ADVERTISER_ID_SOURCE, null));
        } catch (JSONException ignore) {}
        // clean up event
        event.remove(EVENT_KEY_DESTINATION_URL);
        event.remove(EVENT_KEY_FINAL_URL);
        event.remove(EVENT_KEY_SOURCE_URL);
        event.remove(EVENT_KEY_ADVERTISER_ID);
        event.remove(EVENT_KEY_ADVERTISER_ID_TYPE);
        event.remove(EVENT_KEY_ADVERTISER_ID_SOURCE);
        return serverData;
    }

    /**
     * Same record as buildEventData plus one extra true flag; if that put fails, the error is
     * logged and the record is returned without the flag.
     */
    final JSONObject buildEventDataWithFlag(String eventKey, String adId) {
        JSONObject eventData = buildEventData(eventKey, adId);
        try {
            eventData.put(decodeString('\ub075', 17, 117).intern(), true);
        } catch (JSONException e) {
            LogUtils.LogError(decodeString('\0', 22, 63).intern(),
                    decodeString('\0', 29, 85).intern() + e + decodeString('\0', 3, 114).intern() +
                            e.getLocalizedMessage());
        }
        return eventData;
    }

    /**
     * Puts five entries: eventKey, adId, a true flag, an empty string and the web-view JS. A
     * JSONException stops the remaining puts, but the partly filled object is still returned.
     */
    final JSONObject buildEventData(String eventKey, String adId) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put(decodeString('\0', 14, 0).intern(), eventKey);
            eventData.put(decodeString('\uae03', 14, 14).intern(), adId);
            eventData.put(decodeString('\0', 16, 28).intern(), true);
            eventData.put(decodeString('\0', 9, 44).intern(), "");
            eventData.put(decodeString('\0', 10, 53).intern(), getWebViewJs());
        } catch (JSONException e) {
            LogUtils.LogError(decodeString('\0', 22, 63).intern(),
                    decodeString('\0', 29, 85).intern() + e + decodeString('\0', 3, 114).intern() +
                    e.getLocalizedMessage());
        }
        return eventData;
    }

    /**
     * Returns null when the URL lacks the query parameter. Otherwise the event carries the
     * advertiser id, the DOMAIN id type and destUrl.
     */
    final JSONObject buildQueryParamEvent(String url, String destUrl) {
        JSONObject event = null;
        String advertiserId = getAgent().getQueryParameter(url, decodeString('\0', 9, 413).intern());
        if (advertiserId != null) {
            event = new JSONObject();
            try {
                event.put(EVENT_KEY_ADVERTISER_ID, advertiserId);
                event.put(EVENT_KEY_ADVERTISER_ID_TYPE,
                        Advertising.AdvertiserIdType.DOMAIN.getValue());
                event.put(EVENT_KEY_DESTINATION_URL, destUrl);
            } catch (JSONException ignore) {}
        }
        return event;
    }

    /**
     * selectUrl picks the single URL to store; if none matches, the put removes that key. The full
     * list is added only when no URL matched or more than one was found, so a single matching URL
     * is stored alone.
     */
    final JSONObject buildImpressionEvent(AdResponse adResponse) {
        JSONObject event = new JSONObject();
        try {
            List<String> urls = collectTrackingUrls(adResponse);
            String fallbackUrl = selectUrl(urls);
            event.put(decodeString('\0', 8, 230).intern(), fallbackUrl);
            if (fallbackUrl == null || urls.size() > 1) {
                event.put(decodeString('\ua36e', 9, 238).intern(), urls);
            }
        } catch (JSONException e) {
            LogUtils.LogError(decodeString('\0', 22, 63).intern(),
                    decodeString('\0', 48, 247).intern() + e.getLocalizedMessage());
        }
        return event;
    }

    /**
     * Extract ad build-in tracking urls.
     */
    final List<String> collectTrackingUrls(AdResponse adResponse) {
        // The result is never null; it is empty when neither the getter nor the reflective lookup
        // yields URLs.
        List<String> urls = new ArrayList<String>();
        try {
            String impressionUrl = adResponse.getImpressionTrackingUrl();
            if (impressionUrl != null) {
                urls.add(impressionUrl);
            }
        } catch (NoSuchMethodError e) {
            // If getImpressionTrackingUrl method does not exist, look up a List field via reflection
            @SuppressWarnings("unchecked")
            List<String> extractedUrls = (List<String>) getObject(AdResponse.class,
                    adResponse, getAgent().createFieldDefBuilder().setTypeToFind(List.class).build());
            if (extractedUrls != null) {
                urls.addAll(extractedUrls);
            }
        }
        return urls;
    }


    /**
     * Linear scan where the first URL containing the 17-character substring wins; an empty list or
     * no match returns null, and a null element would throw.
     */
    private static String selectUrl(List<String> urls) {
        for (int i = 0; i < urls.size(); i++)
        {
            String url = urls.get(i);
            if (!url.contains(decodeString('\0', 17, 295).intern())) {
                continue;
            }
            return url;
        }
        return null;
    }

    /**
     * Calls the Platform Agent's JS function to fill the event's details in.
     * The function receives an MoPub Ad Response message and adds or modifies the
     * provided {@code eventData}.
     *
     * @param adResponse MoPub Ad Response
     * @param listener   Callback when JS function is done.
     * @throws UnsupportedEncodingException
     */
    final void loadAdJs(AdResponse adResponse, final JsonResultListener listener)
            throws UnsupportedEncodingException{
        // Network type, creative id and ad type are put first, so the listener always gets at
        // least these when the puts succeed.
        final JSONObject eventData = new JSONObject();
        try {
            String networkType = adResponse.getNetworkType();
            eventData.put(decodeString('\u2864', 9, 175).intern(), networkType);
            eventData.put(decodeString('\u5930', 15, 312).intern(), adResponse.getDspCreativeId());
            eventData.put(decodeString('\0', 8, 327).intern(), adResponse.getAdType());
            // equals is called on the constant, so a null network type gives false and takes the
            // JS branch, where it is then replaced by an empty string.
            boolean isNetwork = decodeString('\ucc61', 11, 184).intern().equals(networkType);
            if (!isNetwork) {
                final String tagKey =
                        decodeString('\ued81', 20, 335).intern();
                if (networkType == null) {
                    networkType = "";
                }
                final String impressionData = adResponse.getStringBody();
                // The callback fills eventData after loadAdJs has already returned, so the
                // listener, not the return value, carries the result.
                callUtilsJsFunction(new JsCallback() {
                    @Override
                    public final void onError(String description) throws UnsupportedEncodingException{
                        getAgent().sendErrorForIntegration(decodeCallbackString(null, null, 127, "").intern(),
                                description, decodeCallbackString(null, null, 127, "").intern(), null);
                        listener.onResult(eventData);
                    }

                    @Override
                    public final void onResult(String result) throws UnsupportedEncodingException {
                        try {
                            // A result holding the error key is reported together with the rest of
                            // the bundle. Otherwise EVENT_KEY_EMPTY is dropped and the remaining
                            // entries are merged into eventData.
                            JSONObject bundle = new JSONObject(result);
                            if (bundle.has(decodeCallbackString(null, null, 127, "").intern())) {
                                // The cast throws if the error value is not a String; the catch
                                // below then reports it, with tagKey appended to the message.
                                String errMsg = (String) bundle.remove(
                                        decodeCallbackString(null, null, 127, "").intern());
                                getAgent().sendErrorForIntegration(decodeCallbackString(null, null, 127, "").intern(),
                                        errMsg, decodeCallbackString(null, null, 127, "").intern(), null, bundle);
                            } else {
                                bundle.remove(EVENT_KEY_EMPTY);
                                getAgent().copyJSONEntries(eventData, bundle);
                            }
                        } catch (Exception e) {
                            getAgent().sendErrorForIntegration(
                                    decodeCallbackString(null, null, 127, "").intern(),
                                    decodeCallbackString(null, null, 127, "").intern() + tagKey,
                                    decodeCallbackString(null, null, 127, "").intern(), e);
                        }
                        // Reached after success or any caught failure, so the listener is still
                        // told, possibly with eventData unchanged.
                        listener.onResult(eventData);
                    }
                }, tagKey, networkType, impressionData);
                // Returning here keeps the synchronous listener call below from also firing in
                // this branch.
                return;
            }
        } catch (JSONException e) {
            LogUtils.LogError(decodeString('\0', 22, 63).intern(),
                    decodeString('\0', 45, 355).intern() + e.getLocalizedMessage());
        }
        listener.onResult(eventData);
    }

    /**
     * Changes and returns the same event. Impression data is copied first, so the fixed fields put
     * later overwrite any of the same keys.
     */
    final JSONObject fillEventDetails(JSONObject event, Advertising.AdType type,
                                      String impressionId, JSONObject impressionData) {
        if (impressionData != null) {
            getAgent().copyJSONEntries(event, impressionData);
        }
        if (event.has(EVENT_KEY_CLICK_URL)) {
            try {
                event.put(EVENT_KEY_AD_PACKAGE,
                        getAgent().extractPackageNameFromString(
                                event.optString(EVENT_KEY_CLICK_URL)));
            } catch (JSONException e) {
                LogUtils.LogError(decodeString('\0', 22, 63).intern(),
                        decodeString('\u0786', 35, 134).intern() +
                                e.getLocalizedMessage());
            }
        }
        try {
            // A null impressionId or a null type removes the key instead of storing null.
            event.put(decodeString('\u60b5', 6, 169).intern(), impressionId);
            event.put(EVENT_KEY_AD_TYPE,
                    type != null ? type.getValue() : null);
            event.put(EVENT_KEY_INTEGRATION, getConnector().getConnectorName());
            event.put(EVENT_KEY_IV, TracebackMoPub.CONNECTOR_VERSION);
            event.put(EVENT_KEY_SIV, getConnector().getSdkVersion());
            // optString returns an empty string when the network-type key is absent, so the equals
            // checks below never see null.
            String plgn = event.optString(decodeString('\u2864', 9, 175).intern());
            // The empty branch leaves the integration as the connector name for this network type.
            if (plgn.equals(decodeString('\ucc61', 11, 184).intern())) {
            } else if (!plgn.equals(decodeString('\0', 4, 195).intern())) {
                // A value of length n that ends in the 4-character suffix is cut at the suffix's
                // last occurrence, leaving n - 4 characters.
                if (plgn.endsWith(decodeString('\0', 4, 199).intern())) {
                    plgn = plgn.substring(0,
                            plgn.lastIndexOf(decodeString('\0', 4, 199).intern()));
                }
                // The shortened network type replaces the integration name, and the connector name
                // moves to EVENT_KEY_PLGN.
                event.put(EVENT_KEY_INTEGRATION, plgn);
                event.put(EVENT_KEY_PLGN, getConnector().getConnectorName());
            }
        } catch (JSONException e) {
            LogUtils.LogError(decodeString('\0', 22, 63).intern(), decodeString('\u5653', 27, 203).intern() + e
                    .getLocalizedMessage());
        }
        return event;
    }
}
