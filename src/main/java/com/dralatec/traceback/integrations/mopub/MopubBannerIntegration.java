/*
 * Connects the tracking connector to MoPub banner views. It registers handlers for the connector's
 * banner display and click events, and it sets up or removes view listeners with a config built
 * around MoPubView. For each event it reaches the AdResponse behind the WebView by reflection,
 * through the MRAID bridge or the HTML gesture detector, and runs the ad JavaScript with
 * DisplayResultListener or ClickResultListener. Those listeners share impressionFlags and
 * eventCache, and they call back into resolveTrackingData, fillEventDetails and sendEvent. Clicks
 * go further only when the view reports it was clicked.
 */
package com.dralatec.traceback.integrations.mopub;

import android.webkit.WebView;

import com.mopub.common.AdReport;
import com.mopub.mobileads.AdAlertGestureListener;
import com.mopub.mobileads.BaseHtmlWebView;
import com.mopub.mobileads.HtmlBannerWebView;
import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.ViewGestureDetector;
import com.mopub.mraid.MraidBridge;
import com.mopub.mraid.TBMraidBridge;
import com.mopub.network.AdResponse;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class MopubBannerIntegration extends MoPubAdHelper {

    private static long cipherKey = 6821831761643443342L;
    private static char[] cipherData = {};

    /**
     * Per ad key: false once displayed, true after a click whose tracking URL matched the prefix;
     * ClickResultListener reads it to pick the extra-click event.
     */
    Map<String, Boolean>  impressionFlags  = new HashMap<String, Boolean>();

    MopubBannerIntegration(DralatecConnector connector) {
        super(connector);
    }

    /**
     * Returns null when the view type is unsupported or any reflective step throws; the error goes
     * to the connector and is not rethrown, so callers pass a possibly null response on to
     * loadAdJs.
     */
    private AdResponse getAdResponse(WebView view) {
        AdResponse response = null;
        Object reportOwner = null;
        try {
            // For MRAID views the object holding the report is the MraidBridge; for HTML banners
            // it is the AdAlertGestureListener held by the view's gesture detector.
            if (view instanceof MraidBridge.MraidWebView) {
                reportOwner = getMraidBridge(view);
            }
            else if (view instanceof HtmlBannerWebView) {
                // The field is looked up on BaseHtmlWebView by type-name prefix; setAccessible
                // lets the reflective read reach non-public fields.
                Field gestureDetectorField = getAgent().getFirstFieldWithPrefix(BaseHtmlWebView.class, ViewGestureDetector.class.getName());
                gestureDetectorField.setAccessible(true);
                ViewGestureDetector gestureDetector = (ViewGestureDetector) gestureDetectorField.get(view);
                Field alertGestureListenerField = getAgent().getFirstFieldOfType(gestureDetector, AdAlertGestureListener.class);
                alertGestureListenerField.setAccessible(true);
                reportOwner = alertGestureListenerField.get(gestureDetector);
            } else {
                getAgent().sendErrorForIntegration(decode(26, 98, '\u7fd0').intern(), decode(37, 225, '\0').intern() + view.getClass(), decode(5, 220, '\0').intern(), null);
            }
            // Both view types end the same way: the owner's first AdReport field, then the
            // report's first AdResponse field.
            if (reportOwner != null) {
                Field adReportField = getAgent().getFirstFieldOfType(reportOwner, AdReport.class);
                adReportField.setAccessible(true);
                AdReport adReport = (AdReport) adReportField.get(reportOwner);
                Field adResponseField = getAgent().getFirstFieldOfType(adReport, AdResponse.class);
                adResponseField.setAccessible(true);
                response = (AdResponse) adResponseField.get(adReport);
            }
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decode(26, 98, '\u7fd0').intern(), decode(37, 262, '\ueacb').intern() + e.getLocalizedMessage(), decode(5, 220, '\0').intern(), e);
        }
        return response;
    }

    /**
     * setupListeners and destroy both use this same config, so removal matches what was set up.
     */
    private JSONObject buildListenerConfig() {
        JSONObject config = new JSONObject();
        try {
            config.put(decode(15, 12, '\uf7cb').intern(), MoPubView.class.getName());
            config.put(decode(13, 27, '\u7ad1').intern(), decode(9, 40, '\0').intern());
            config.put(decode(14, 49, '\0').intern(), decode(11, 1, '\0').intern());
            config.put(decode(16, 63, '\u39b0').intern(), true);
            config.put(decode(9, 79, '\ue8e1').intern(), "");
            config.put(decode(10, 88, '\u2dc8').intern(), getWebViewJs());
        } catch (JSONException e) {
            // A failed put is logged, and the config is returned holding whatever entries were
            // added before it.
            LogUtils.LogError(decode(26, 98, '\u7fd0').intern(), decode(29, 124, '\ub764').intern() + e + decode(3, 153, '\0').intern() + e.getLocalizedMessage());
        }
        return config;
    }

    /**
     * Uses splitUrlFields when a destination, final, source URL or advertiser id is present.
     * Otherwise it builds a query-parameter event from a decoded parameter, and returns null when
     * none is found.
     */
    JSONObject resolveTrackingData(AdResponse adResponse, JSONObject keyMappedOriginalExtras) {
        JSONObject clickEventDetails = null;

        if (!keyMappedOriginalExtras.has(EVENT_KEY_DESTINATION_URL) && ! keyMappedOriginalExtras.has(EVENT_KEY_FINAL_URL)){
            if (keyMappedOriginalExtras.has(EVENT_KEY_SOURCE_URL) || keyMappedOriginalExtras.has(EVENT_KEY_ADVERTISER_ID)) {
                clickEventDetails = splitUrlFields(keyMappedOriginalExtras);
            } else {
                // A null result from the extras falls back to the parameter taken from the
                // response's click-tracking URL.
                String adUrl = extractDecodedParam(keyMappedOriginalExtras.optString(decode(8, 156, '\uc36b').intern()));
                if (adUrl == null) {
                    adUrl = extractDecodedParam(adResponse.getClickTrackingUrl());
                }
                if (adUrl != null) {
                    clickEventDetails = buildQueryParamEvent(adUrl, adResponse.getClickTrackingUrl());
                } else if (keyMappedOriginalExtras.has(EVENT_KEY_SOURCE_URL)) {
                    try {
                        clickEventDetails = new JSONObject();
                        clickEventDetails.put(EVENT_KEY_SOURCE_URL, keyMappedOriginalExtras.optString(EVENT_KEY_SOURCE_URL));
                    } catch (Exception ignore) {
                        clickEventDetails = null;
                    }
                }
            }
        } else {
            clickEventDetails = splitUrlFields(keyMappedOriginalExtras);
        }
        return clickEventDetails;
    }

    /**
     * Takes two reflective steps: the MraidWebView field whose type name starts with MraidBridge's
     * name, then that object's first MraidBridge field; on failure the error is reported and null
     * is returned.
     */
    private MraidBridge getMraidBridge(WebView view) {
        MraidBridge bridge = null;
        try {
            Field mraidBridgeFieldBanner = getAgent().getFirstFieldWithPrefix(MraidBridge.MraidWebView.class, MraidBridge.class.getName());
            mraidBridgeFieldBanner.setAccessible(true);
            Object mraidBridgeBanner = mraidBridgeFieldBanner.get(view);
            Field mraidBridgeField = getAgent().getFirstFieldOfType(mraidBridgeBanner, MraidBridge.class);
            mraidBridgeField.setAccessible(true);
            bridge = (MraidBridge) mraidBridgeField.get(mraidBridgeBanner);
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decode(26, 98, '\u7fd0').intern(), decode(40, 299, '\ue938').intern() + e.getLocalizedMessage(), decode(5, 220, '\0').intern(), e);
        }
        return bridge;
    }

    @Override
    public final void destroy() {
        getAgent().removeViewListeners(buildListenerConfig());
    }

    @Override
    public final void register() {
        // The event name is the base display event name with two decoded parts appended; each
        // event gets its own handler.
        registerForEvent(EVENT_INTG_AD_DISPLAYED + decode(1, 0, '\0').intern() + decode(11, 1, '\0').intern(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject eventData, Object... extras) throws UnsupportedEncodingException {
                // The first extra is expected to be the banner WebView.
                WebView view         = (WebView) getParam(0, extras);
                final AdResponse response = getAdResponse(view);
                loadAdJs(response,
                        new DisplayResultListener(MopubBannerIntegration.this, response, eventData, view));
            }
        });

        registerForEvent(EVENT_INTG_AD_CLICKED + decode(1, 0, '\0').intern() + decode(11, 1, '\0').intern(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject eventData, Object... extras) throws UnsupportedEncodingException {
                // Stays false for unsupported view types, so those only report an error and run no
                // JavaScript.
                boolean clicked = false;
                WebView view     = (WebView) getParam(0, extras);
                if (view instanceof MraidBridge.MraidWebView) {
                    clicked = TBMraidBridge.isClicked(getMraidBridge(view));
                } else if (view instanceof HtmlBannerWebView) {
                    clicked = ((HtmlBannerWebView) view).wasClicked();
                } else {
                    getAgent().sendErrorForIntegration(decode(26, 98, '\u7fd0').intern(), decode(56, 164, '\u5e8c').intern() + view.getClass(), decode(5, 220, '\0').intern(), null);
                }

                // Events where the view does not report a click are dropped, so neither the flags
                // nor the cache change.
                if (clicked) {
                    final AdResponse response = getAdResponse(view);
                    loadAdJs(response,
                            new ClickResultListener(MopubBannerIntegration.this, eventData, response, view));
                }
            }
        });
    }

    @Override
    public final void setupListeners() {
        getAgent().setupViewListeners(buildListenerConfig());
    }

    // Decodes an obfuscated string of the given size starting at the given position of the cipher data.
    private static String decode(int size, int start, char key) {
        // Each output char is the data char at start plus i, XORed with cipherKey times i and with
        // key; the cast to char keeps only the low 16 bits of that long.
        char[] out = new char[size];

        for (int i = 0; i < size; i++) {
            out[i] = (char) (cipherData[start+i] ^ (cipherKey * i) ^ key);
        }

        return new String(out);
    }
}
