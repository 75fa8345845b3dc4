/*
 * Links an ad shown in a WebView to the agent's event pipeline, with subclasses supplying the ad
 * object, listener access, ad unit id, ad type and log tag. registerEvents subscribes per-view
 * display and click handlers. On display, the handler rebuilds a per-hash entry in adCache, sends
 * the enriched event, and on the main thread replaces the ad object's listener with a
 * ListenerWrapper that carries the event extras. Clicks reuse whatever adCache holds for the same
 * hash. setupViewListeners and removeListeners both hand the agent params built by
 * createViewParams.
 */
package com.dralatec.traceback.integrations.admob;

import android.webkit.WebView;

import com.google.android.gms.ads.AdListener;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;
import com.dralatec.traceback.SafeRunnable;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles events for AdListener
 */
abstract class AdEventHandler extends AdIntegrationBase {

    AdEventHandler(AdMobConnector connector) {
        super(connector);
    }

    /**
     * Uses {@link AdEventHandler#createViewParams} to set up the view listeners of the agent.
     */
    final void setupViewListeners(String viewId) {
        // Setup and removal build their params the same way, so for a given viewId they carry the
        // same keys and values.
        getAgent().setupViewListeners(createViewParams(viewId));
    }

    /**
     * Uses {@link AdEventHandler#createViewParams} to remove the view listeners of the agent.
     */
    final void removeListeners(String viewId) {
        getAgent().removeViewListeners(createViewParams(viewId));
    }

    /**
     * May return null, and the display handler then skips the listener swap.
     */
    abstract Object getAdObject(WebView webView);

    /**
     * Stored in the view params built by createViewParams.
     */
    abstract String getAdViewClassName();

    /**
     * Used for the error logs in createViewParams and putFieldValue.
     */
    abstract String getLogTag();

    /**
     * Returns the ad unit id of the given view's ad, or a fallback value when it has none.
     */
    private String findAdUnitId(WebView webView) {
        // Runs on every lookup, which includes each display and click, before the subclass is
        // asked for the id.
        trackView(webView);
        String adUnitId = getAdUnitId(webView);
        if (adUnitId == null) {
            // A subclass that returns null gets this interned fallback instead, and hasContent is
            // then skipped.
            return decodeString(163, 5, '\0').intern();
        }
        hasContent(adUnitId);
        return adUnitId;
    }

    /**
     * Can return a ListenerWrapper set by an earlier display, which the caller unwraps.
     */
    abstract AdListener getListener(Object adObject);

    abstract void setListener(Object adObject, AdListener listener);

    abstract String getAdUnitId(WebView webView);

    abstract Advertising.AdType getAdType();

    /**
     * Registers the local events of the given view:
     * <ul>
     * <li>{@link AdIntegrationBase#EVENT_INTG_AD_DISPLAYED}
     * <li>{@link AdIntegrationBase#EVENT_INTG_AD_CLICKED}
     * </ul>
     */
    final void registerEvents(final String viewId) {
        // A named alias lets the nested anonymous classes reach this instance's members
        // explicitly.
        final AdEventHandler adapter = this;

        // The key is the event name, a one-character piece from decodeString, and the viewId, so
        // each view gets its own subscription.
        registerForEvent(
                EVENT_INTG_AD_DISPLAYED + decodeString(0, 1, '\0').intern() + viewId,
                new LocalEvent() {
                    @Override
                    public void onEvent(final JSONObject event, Object... params) {
                        // The first event parameter is taken to be the WebView that shows the ad.
                        final WebView view = (WebView) getParam(0, params);

                        // Once a display arrives, its hash is no longer pending.
                        adapter.pendingAds.remove(event.optString(EVENT_KEY_AD_HASH));

                        // Only the listener swap is posted to the main thread, so the send below
                        // can run before the swap happens.
                        adapter.postOnMainThread(new SafeRunnable() {
                            @Override
                            public void safeRun() {
                                final Object adObject = adapter.getAdObject(view);
                                if (adObject == null) {
                                    return;
                                }

                                // The extras given to the wrapper are a copy of the event without
                                // the timestamp, with a click source and the field value added.
                                JSONObject extras = adapter.getAgent().copyJSONObject(event);
                                extras.remove(EVENT_KEY_TIMESTAMP);
                                try {
                                    extras.put(EVENT_KEY_CLICK_SOURCE, decodeMixed(1558520550, "", "", '\0', "").intern());
                                } catch (JSONException e) {
                                    // Ignore
                                }
                                adapter.putFieldValue(extras, view);
                                AdListener listener = adapter.getListener(adObject);
                                // Unwrapping means a repeated display replaces the wrapper rather
                                // than nesting one wrapper inside another.
                                if (listener instanceof AdIntegrationBase.ListenerWrapper) {
                                    listener = ((AdIntegrationBase.ListenerWrapper)listener).getDelegate();
                                }

                                // findAdUnitId runs here on the main thread, so trackView is
                                // called again for the same view.
                                adapter.setListener(
                                        adObject,
                                        adapter.new ListenerWrapper(
                                                view,
                                                extras,
                                                listener,
                                                findAdUnitId(view),
                                                getAdType()
                                        )
                                );
                            }
                        });

                        JSONObject viewParams = adapter.getViewParams(view);
                        // The old entry is dropped first, so if neither branch stores one, a later
                        // click for this hash gets null ad data.
                        adapter.adCache.remove(event.optString(EVENT_KEY_AD_HASH));
                        // If the event has none of the final URL, destination URL or advertiser
                        // id, the ad data comes from findAdData on the view params and nothing is
                        // cached when that returns null. Otherwise a copy of the event is cached.
                        // In both cases the entries are merged with viewParams.
                        if (!event.has(EVENT_KEY_FINAL_URL) && !event.has(EVENT_KEY_DESTINATION_URL) && !event.has(EVENT_KEY_ADVERTISER_ID)) {
                            JSONObject adData = adapter.findAdData(viewParams);
                            if (adData != null) {
                                adapter.getAgent().copyJSONEntries(adData, event, true);
                                adapter.getAgent().copyJSONEntries(adData, viewParams);
                                adapter.adCache.put(event.optString(EVENT_KEY_AD_HASH), adData);
                            }
                        } else {
                            JSONObject adData = adapter.getAgent().copyJSONObject(event, true);
                            adapter.getAgent().copyJSONEntries(adData, viewParams);
                            adapter.adCache.put(event.optString(EVENT_KEY_AD_HASH), adData);
                        }

                        // The sent data goes through buildEventData, then takes the cached ad data
                        // and the field value, in that order.
                        JSONObject data = adapter.getAgent().copyJSONObject(event);
                        data = adapter.buildEventData(data, adapter.getAdType(), adapter.findAdUnitId(view), viewParams);
                        JSONObject adData = adapter.adCache.get(event.optString(EVENT_KEY_AD_HASH));
                        if (adData != null) {
                            adapter.getAgent().copyJSONEntries(data, adData);
                        }

                        adapter.putFieldValue(data, view);
                        adapter.sendEvent(EVENT_AD_DISPLAYED, data);
                    }
                }
        );

        registerForEvent(
                EVENT_INTG_AD_CLICKED + decodeString(0, 1, '\0').intern() + viewId,
                new LocalEvent() {
                    @Override
                    public void onEvent(JSONObject event, Object... params) {
                        // The click path only reads the cache, using the entry left by the last
                        // display with the same hash.
                        final WebView view = (WebView) getParam(0, params);
                        adapter.putFieldValue(event, view);
                        adapter.sendAdClick(
                                event,
                                adapter.getAdType(),
                                adapter.findAdUnitId(view),
                                adapter.getViewParams(view),
                                adapter.adCache.get(event.optString(EVENT_KEY_AD_HASH)),
                                true
                        );
                    }
                }
        );
    }

    /**
     * Builds the parameters for setting up or removing the view listeners of the given view.
     * @param viewId The view whose listeners are handled.
     * @return a {@link JSONObject} with the ad id, the view id, the web view script and further settings.
     */
    private JSONObject createViewParams(String viewId) {
        // A failing put is logged, and the params are still returned with every entry added before
        // the failure.
        JSONObject params = new JSONObject();
        try {
            params.put(decodeString(1, 15, '\u2dc0').intern(), getAdViewClassName());
            params.put(decodeString(16, 13, '\u4b07').intern(), decodeString(29, 18, '\0').intern());
            params.put(decodeString(47, 14, '\0').intern(), viewId);
            params.put(decodeString(61, 10, '\uad75').intern(), getWebViewJs());
            params.put(decodeString(71, 16, '\0').intern(), true);
        } catch (JSONException e) {
            LogUtils.LogError(getLogTag(), decodeString(87, 29, '\0').intern() + e + decodeString(116, 3, '\0').intern() + e.getLocalizedMessage());
        }
        return params;
    }

    /**
     * Searches the given view for a String field whose value matches the pattern of
     * {@link AdEventHandler#extractGroup} and puts that value (or null) into the given object.
     * @param viewParams The JSON to fill.
     * @param webView The view which holds the ad.
     */
    private void putFieldValue(JSONObject viewParams, WebView webView) {
        // Finds a field through the agent by reflection, using the checker below, a getter that
        // asks the agent for the object's fields, and the subclass's field filter.
        try {
            String theFieldName = decodeString(119, 8, '\u67bb').intern();
            final ObjectField objectField = this.getAgent().getObjectField(
                    webView,
                    new ObjectFieldChecker() {
                        @Override
                        public boolean check(ObjectField objectField) {
                            // A field counts only if its declared type is exactly String, its
                            // value is non-null and that value matches the pattern.
                            return objectField.getField().getType().equals(String.class) &&
                                    objectField.getValue() != null &&
                                    extractGroup((String) objectField.getValue()) != null;
                        }
                    },
                    new FieldGetter() {
                        @Override
                        public Field[] get(Object o) {
                            return getAgent().getFields(o, true);
                        }
                    },
                    this.getFieldFilter(),
                    4
            );
            // When no field matches, null is put, and with Android's org.json this removes any
            // existing mapping for the key.
            String value = null;
            if (objectField != null) {
                value = (String) objectField.getValue();
            }

            viewParams.put(theFieldName, value);
        } catch (JSONException e) {
            LogUtils.LogError(getLogTag(), decodeString(127, 21, '\0').intern(), e);
        }
    }

    /**
     * Matches a {@link String} against a fixed pattern and extracts its first group.
     *
     * @param value the String to extract from
     * @return The first group or null if the value does not match.
     */
    private static String extractGroup(String value) {
        String group = null;
        // The pattern is compiled on every call, and matches() needs the whole string to fit it.
        // group(1) can be null when that group did not take part in the match, and the checker
        // then rejects the field.
        final Pattern pattern = Pattern.compile(decodeString(148, 15, '\uf16d').intern());
        final Matcher matcher = pattern.matcher(value);
        if (matcher.matches()) {
            group = matcher.group(1);
        }
        return group;
    }


    private static char[] encodedChars = {};
    private static long xorKey = -4534420780388744204L;

    /**
     * Each output char is encodedChars[offset + i] XOR the low 16 bits of xorKey * i XOR mask. For
     * i = 0 the product is 0, so the first char is just the table char XOR mask.
     */
    private static String decodeString(int offset, int length, char mask) {
        char[] decodedChars = new char[length];
        int charsDecoded = 0;

        while (charsDecoded < length) {
            decodedChars[charsDecoded] = (char) ((encodedChars[offset + charsDecoded] ^ (xorKey * charsDecoded)) ^ mask);
            ++charsDecoded;
        }

        return new String(decodedChars);
    }

    /**
     * Applied to every char that decodeMixed produces.
     */
    private static char mixedMask = '\u7ff7';

    /**
     * Decodes a string with two key states that are stirred by {@link BlockMixer#mixBlock} for each character.
     */
    private static String decodeMixed(int adjust, String data, String keyA, char mask, String keyB) {
        // Working states are clones, so the key arrays are never changed. stateA[0] is XORed with
        // mask, and adjust is added to stateB[2], with the char cast keeping only its low 16 bits.
        char[] keyBChars = keyB != null ? keyB.toCharArray() : null;
        char[] keyAChars = keyA != null ? keyA.toCharArray() : null;
        char[] dataChars = data != null ? data.toCharArray() : null;
        char[] stateA = keyAChars.clone();
        char[] stateB = keyBChars.clone();
        stateA[0] ^= mask;
        stateB[2] += (char) adjust;

        char[] decodedChars = new char[dataChars.length];
        int charsDecoded = 0;

        while (charsDecoded < dataChars.length) {
            // The state is stirred before each char, and the char is XORed with stateA[(i + 3) %
            // 4], the slot mixBlock has just written.
            BlockMixer.mixBlock(stateA, stateB, charsDecoded);
            decodedChars[charsDecoded] = (char) ((dataChars[charsDecoded] ^ stateA[(charsDecoded + 3) % 4]) ^ mixedMask);
            ++charsDecoded;
        }

        return new String(decodedChars);
    }


}
