/*
 * Reports banner ad displays and clicks from ad WebViews to the connector. The display handler
 * stores a copy of the event data under its WebView and sends a display event, and the click
 * handler combines that copy with the click data before sending. Both handlers look up the app id
 * by reflection. setupListeners() and destroy() pass the agent ad descriptions built the same way
 * by buildAdInfo. The static cursorA and cursorB are shared by every instance and path.
 */
package com.dralatec.traceback.integrations.inneractive;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.inneractive.api.ads.sdk.InneractiveAdRequest;
import com.inneractive.api.ads.sdk.InneractiveAdView;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class InneractiveViewTracker extends InneractiveAdEventBase {

    // Rolling counters; the parity checks on them pick the branches below
    static private int cursorA = 0;
    static private int cursorB = 1;
    /**
     * Weak keys let an entry go once its WebView is otherwise unreachable.
     */
    private Map<WebView, JSONObject> adJsonByWebView = new WeakHashMap<WebView, JSONObject>();
    InneractiveViewTracker(DralatecConnector connector) {
        super(connector);
    }

    @Override
    public final void register() {
        // The anonymous handlers reach this instance's map and helpers through this reference.
        final InneractiveViewTracker tracker = this;

        // The event name is the display constant plus two decoded pieces; the click registration
        // appends the same two.
        registerForEvent(EVENT_INTG_AD_DISPLAYED + decodeString(1, 0, (char)0).intern() + decodeString(17, 1, (char)0).intern(), new LocalEvent() {


            @Override
            public void onEvent(JSONObject eventData, Object... params) {
                // The first extra parameter must be the WebView, or the cast fails.
                WebView webView = (WebView) getParam(0, params);
                cursorB = (cursorA + 51) % 128;
                // The parity of cursorA plus 51 picks the flag for copyJSONObject; either branch
                // replaces any earlier entry for this WebView.
                if ((cursorA + 51) % 2 == 0) {
                    tracker.adJsonByWebView.put(webView, tracker.getAgent().copyJSONObject(eventData, false));
                } else {
                    tracker.adJsonByWebView.put(webView, tracker.getAgent().copyJSONObject(eventData, true));
                }
                tracker.sendEvent(tracker.EVENT_AD_DISPLAYED, tracker.putAdEventFields(eventData, Advertising.AdType.BANNER, tracker.findAppId(webView)));
                cursorB = (cursorA + 107) % 128;
            }
        });

        registerForEvent(EVENT_INTG_AD_CLICKED + decodeString(1, 0, (char)0).intern() + decodeString(17, 1, (char)0).intern(), new LocalEvent() {


            @Override
            public void onEvent(JSONObject eventData, Object... params) {
                WebView webView = (WebView) getParam(0, params);
                JSONObject adJson = tracker.adJsonByWebView.get(webView);
                // A click with no stored display data, for example one that arrives before its
                // display event, is sent without combining.
                if (adJson == null) {
                    tracker.sendEvent(tracker.EVENT_AD_CLICKED, tracker.putAdEventFields(eventData, Advertising.AdType.BANNER, tracker.findAppId(webView)));
                    return;
                }
                cursorB = (cursorA + 101) % 128;

                // Combines the stored display data and the click data through the agent before the
                // click is sent.
                tracker.getAgent().copyJSONEntries(eventData, adJson);

                cursorB = (cursorA + 63) % 128;
                tracker.sendEvent(tracker.EVENT_AD_CLICKED, tracker.putAdEventFields(eventData, Advertising.AdType.BANNER, tracker.findAppId(webView)));
            }
        });
        cursorB = (cursorA + 55) % 128;
    }

    @Override
    public final void destroy() {
        cursorB = (cursorA + 111) % 128;
        if ((cursorA + 111) % 2 == 0) {
            getAgent().removeViewListeners(buildAdInfo());
            throw new NullPointerException();
        } else {
            getAgent().removeViewListeners(buildAdInfo());
        }
        cursorB = (cursorA + 99) % 128;
    }

    @Override
    public final void setupListeners() {
        cursorA = (cursorB + 83) % 128;
        getAgent().setupViewListeners(buildAdInfo());
        cursorA = (cursorB + 99) % 128;
        if ((cursorB + 99) % 2 != 0) {
            throw new NullPointerException();
        }
    }

    /**
     * If a put fails, the error is logged and the object is returned with only the entries added
     * before the failure.
     */
    private JSONObject buildAdInfo() {
        JSONObject adInfo = new JSONObject();
        try {
            adInfo.put(decodeString(15, 18, (char)0x0000).intern(), InneractiveAdView.class.getName());
            adInfo.put(decodeString(13, 33, (char)0x374f).intern(), decodeString(15, 46, (char)0x0000).intern());
            adInfo.put(decodeString(14, 61, (char)0xbb79).intern(), decodeString(17, 1, (char)0x0000).intern());
            adInfo.put(decodeString(16, 75, (char)0x0907).intern(), true);
            adInfo.put(decodeString(10, 91, (char)0x0000).intern(), getWebViewJs());
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(34, 101, (char)0x0000).intern(), decodeString(29, 135, (char)0x036b).intern() + e + decodeString(3, 164, (char)0x9ff7).intern() + e.getLocalizedMessage());
        }
        cursorA = (cursorB + 7) % 128;
        return adInfo;
    }

    /**
     * Each output char is encodedChars[offset + i] XOR (i * decodeKey) XOR mask, narrowed to its
     * low 16 bits. The strings lie end to end: the 1-char string at offset 0 is followed by the
     * 17-char one at offset 1, the one after that at 18, and so on up to 167.
     */
    private static String decodeString(int length, int offset, char mask) {
        char[] result = new char[length];
        cursorA = (cursorB + 101) % 128;
        for (int i = 0; i < length; i++) {
            cursorA = (cursorB + 119) % 128;
            result[i] = (char) (encodedChars[offset + i] ^ (i * decodeKey) ^ mask);
        }
        return new String(result);
    }

    static private long decodeKey = 664775503274349796L;
    static private char[] encodedChars = {};


    private String findAppId(WebView webView) {
        String appId;
        try {
            for (int i = 0; ; i++) {
                // Tries candidate fields one at a time, passing the index i; a null result ends
                // the search with no id.
                Field viewField = getAgent().getFirstFieldOfType(com.b.a.a.a.a_2.a(), Object.class, i, false);

                if (viewField == null) {
                    return null;
                }

                // Skip the context and chrome client fields
                if (Context.class.isAssignableFrom(viewField.getType())
                        || WebChromeClient.class.isAssignableFrom(viewField.getType())) {
                    continue;
                }
                cursorA = (cursorB + 71) % 128;
                // The first field that is not skipped is taken as the object that holds the ad
                // request. That request's app id is the result, and the loop ends.
                Object controller = viewField.get(webView);
                Field adRequestField = getAgent().getFirstFieldOfType(controller.getClass(), InneractiveAdRequest.class);
                InneractiveAdRequest adRequest = (InneractiveAdRequest) adRequestField.get(controller);
                appId = adRequest.getAppId();
                break;
            }
        } catch (Exception e) {
            // Any failure, such as a null field value or denied reflective access, is reported
            // with the connector's display name and gives null.
            getAgent().sendErrorForIntegration(decodeString(34, 101, (char)0x0000).intern(), decodeString(26, 167, (char)0x0000).intern(), getConnector().getConnectorDisplayName(), e);
            return null;
        }
        cursorB = (cursorA + 5) % 128;
        if ((cursorA + 5) % 2 == 0) {
            throw new NullPointerException();
        }
        return appId;
    }
}
