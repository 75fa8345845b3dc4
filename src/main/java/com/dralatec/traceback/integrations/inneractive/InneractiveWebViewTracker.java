/*
 * Reports banner displays and clicks in the Inneractive MRAID web view as ad events.
 * setupListeners and destroy ask the agent to attach or remove view listeners described by
 * buildViewParams. If IAmraidWebView cannot be loaded, both fall back to the plain WebView class
 * plus the SDK's MRAID web view id. register subscribes to the agent's display and click events
 * for this integration. On display, the handler fills in click-through data, keeps a copy of the
 * parameters for each web view and sends a display event; on click, it merges that copy back
 * before sending a click event.
 */
package com.dralatec.traceback.integrations.inneractive;

import android.app.Activity;
import android.webkit.WebView;

import com.fyber.inneractive.sdk.R;
import com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController;
import com.fyber.inneractive.sdk.ui.IAmraidWebView;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;
import com.dralatec.traceback.DralatecConnector;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class InneractiveWebViewTracker   extends  InneractiveEventBuilder  {

    /**
     * Holds the display parameters copied for each tracked web view, so a later click on the same
     * view can carry them. The keys are weak, so an entry goes away once its web view is
     * collected.
     */
    private Map<WebView, JSONObject> viewJsonByView;

    InneractiveWebViewTracker(DralatecConnector connector) {
        super(connector);
        viewJsonByView = new WeakHashMap<WebView, JSONObject>();
    }

    /**
     * Asks the agent for a field reachable from the web view whose declared type is an
     * InneractiveAdViewUnitController and whose value is set, with the fields of each object
     * listed by getFields. Returns that controller's ad spot, or null when no such field is found.
     */
    private InneractiveAdSpot findAdSpot(WebView webView) {
        ObjectField objectField = getAgent().getObjectField(webView,
                new ObjectFieldChecker() {
                    public final boolean check(ObjectField objectField) {
                        Field field = objectField.getField();
                        Class<?> fieldType = field.getType();

                        // Subtypes of the controller also match, because isAssignableFrom accepts
                        // any field type the controller class can be assigned from. A declared but
                        // unset field is rejected, so the search moves on.
                        return InneractiveAdViewUnitController.class.isAssignableFrom(fieldType)
                                && objectField.getValue() != null;
                    }
                },
                new FieldGetter() {
                    public final Field[] get(Object obj) {
                        return getAgent().getFields(obj, true);
                    }
                },
                Arrays.asList(decodeString('\0', 22, 182).intern()),
                4
        );

        // A null result means no matching field was found, and the method returns null. Callers
        // then send events without a spot id, creative type or display type.
        if (objectField != null) {
            InneractiveAdViewUnitController adViewUnitController = (InneractiveAdViewUnitController) objectField.getValue();

            if (adViewUnitController != null) {
                rotationIndex = (rotationCursor + 3) % 128;
                InneractiveAdSpot adSpot = adViewUnitController.getAdSpot();
                rotationIndex = (rotationCursor + 97) % 128;
                return adSpot;
            }
        }

        return null;
    }

    // Counters that pick the branches below; some branches throw.
    private static int rotationIndex = 0;
    private static int rotationCursor = 1;
    /**
     * Decodes one of the obfuscated strings of this class.
     *
     * @param mask character mixed into every decoded character
     * @param length length of the decoded string
     * @param offset offset into the encoded characters
     * @return the decoded string
     */
    private static String decodeString(char mask, int length, int offset) {
        char[] out = new char[length];
        int i = 0;
        while (i < out.length) {
            int step = rotationIndex + 99;
            rotationCursor = step % 128;
            if (step % 2 != 0) {
                // Each output char is the encoded char at offset + i, XORed with i times decodeKey
                // and with mask, then truncated to 16 bits.
                out[i] = (char) (encodedChars[offset + i] ^ (i * decodeKey) ^ mask);
                i++;
            } else {
                out[i] = (char) ((encodedChars[offset >>> i] ^ (i ^ decodeKey)) * mask);
                i += 85;
            }
        }
        String result = new String(out);
        int last = rotationIndex + 23;
        rotationCursor = last % 128;
        if (last % 2 == 0) {
            int j = 56;
            j /= 0;
        }
        return result;
    }

    private static char[] encodedChars = {};
    private static long decodeKey = 6118023227274238875l;

    /**
     * Builds the view description that the agent's setupViewListeners and removeViewListeners
     * take: the view class name, the view id array, two fixed entries, a true flag and the script
     * from getWebViewJs. If a put fails, the error is logged and the partly filled object is
     * returned.
     */
    private JSONObject buildViewParams(String viewClassName, JSONArray viewIds) {
        JSONObject object = new JSONObject();
        try {
            object.put(decodeString('\u74ec', 15, 20).intern(), viewClassName);
            // When viewIds is null, org.json's put removes the key instead of storing it, so the
            // IAmraidWebView description carries no id list.
            object.put(decodeString('\u9138', 7, 35).intern(), viewIds);
            object.put(decodeString('\0', 13, 42).intern(), decodeString('\0', 21, 55).intern());
            object.put(decodeString('\0', 14, 76).intern(), decodeString('\u338b', 19, 1).intern());
            object.put(decodeString('\u7194', 16, 90).intern(), true);
            object.put(decodeString('\0', 10, 106).intern(), getWebViewJs());
        } catch (JSONException e) {
            LogUtils.LogError(decodeString('\ufd15', 34, 116).intern(), decodeString('\0', 29, 150).intern() + e + decodeString('\ud998', 3, 179).intern() + e.getLocalizedMessage());
            return object;
        }
        rotationIndex = (rotationCursor + 45) % 128;
        return object;
    }

    @Override
    public final void destroy() {
        int step = rotationCursor + 93;
        rotationIndex = step % 128;
        try {
            if (step % 2 != 0) {
                getAgent().removeViewListeners(buildViewParams(IAmraidWebView.class.getName(), null));
                int length = ((Object[]) null).length;
            } else {
                getAgent().removeViewListeners(buildViewParams(IAmraidWebView.class.getName(), null));
            }
        } catch (NoClassDefFoundError e) {
            getAgent().removeViewListeners(buildViewParams(WebView.class.getName(), new JSONArray(Arrays.asList(new Integer[]{Integer.valueOf(R.id.inneractive_webview_mraid)}))));
            return;
        }
        rotationCursor = (rotationIndex + 71) % 128;
    }

    @Override
    public final void register() {
        // The event name is the integration display event joined with two decoded parts. The click
        // registration below uses the same two parts.
        registerForEvent(EVENT_INTG_AD_DISPLAYED + decodeString('\0', 1, 0).intern() + decodeString('\u338b', 19, 1).intern(), new LocalEvent() {
            public final void onEvent(JSONObject parameters, Object... args) {
                // For a display event, args[0] is the ad's web view and args[1] is the activity
                // that holds it. The click handler reads the activity from args[2] instead.
                WebView view = (WebView) getParam(0, args);
                Activity webViewHolder = (Activity) getParam(1, args);
                // Ads held by InneractiveFullscreenAdActivity are skipped here. Only views in
                // other activities are reported as banners.
                boolean fullScreen = webViewHolder instanceof InneractiveFullscreenAdActivity;
                boolean track = false;
                if (!fullScreen) {
                    int step = rotationIndex + 13;
                    rotationCursor = step % 128;
                    track = step % 2 != 0;
                }
                if (track) {
                    InneractiveAdSpot inneractiveAdSpot = findAdSpot(view);
                    // Click-through data from the ad spot is merged only when the parameters have
                    // no impression extra yet, so existing data is not overwritten.
                    if (!getAgent().hasImpExtra(parameters)) {
                        rotationCursor = (rotationIndex + 109) % 128;
                        getAgent().copyJSONEntries(parameters, buildClickThroughJson(inneractiveAdSpot));
                        rotationIndex = (rotationCursor + 111) % 128;
                    }
                    // A copy is stored, not the live parameters, so the later changes made by
                    // fillEventData do not leak into the data the click handler reuses.
                    viewJsonByView.put(view, getAgent().copyJSONObject(parameters, true));

                    String msgText = EVENT_AD_DISPLAYED;
                    Advertising.AdType adType = Advertising.AdType.BANNER;
                    String adSpotId = null;
                    // The spot id stays null unless both the ad spot and its current processed
                    // request exist.
                    if (inneractiveAdSpot != null) {
                        InneractiveAdRequest inneractiveAdRequest = inneractiveAdSpot.getCurrentProcessedRequest();
                        if (inneractiveAdRequest != null) {
                            int step = rotationCursor + 113;
                            rotationIndex = step % 128;
                            adSpotId = inneractiveAdRequest.getSpotId();
                            if (step % 2 != 0) {
                                int t = 79;
                                t /= 0;
                            }
                        }
                    }

                    sendEvent(msgText, fillEventData(
                            parameters,
                            adType,
                            adSpotId,
                            getCreativeType(inneractiveAdSpot),
                            getUnitDisplayType(inneractiveAdSpot)));
                }
            }
        });
        // Click handler: it reports only non-fullscreen clicks that shouldOpenExternally accepts,
        // enriched with the parameters stored when the same web view was displayed.
        registerForEvent(EVENT_INTG_AD_CLICKED + decodeString('\0', 1, 0).intern() + decodeString('\u338b', 19, 1).intern(), new LocalEvent() {
            public final void onEvent(JSONObject parameters, Object... args) {
                WebView view = (WebView) getParam(0, args);
                Activity webViewHolder = (Activity) getParam(2, args);

                int step = rotationCursor + 3;
                rotationIndex = step % 128;
                boolean fullScreen;
                if (step % 2 != 0) {
                    fullScreen = webViewHolder instanceof InneractiveFullscreenAdActivity;
                    int t = 49;
                    t /= 0;
                } else {
                    fullScreen = webViewHolder instanceof InneractiveFullscreenAdActivity;
                }
                if (!fullScreen) {
                    if (!shouldOpenExternally(parameters)) {
                        return;
                    }
                    // A missing entry means no display was seen for this view, or the view was
                    // collected. The click is still sent, just without the stored display data.
                    JSONObject clickThroughJSON = viewJsonByView.get(view);
                    if (clickThroughJSON != null) {
                        rotationCursor = (rotationIndex + 115) % 128;
                        getAgent().copyJSONEntries(parameters, clickThroughJSON);
                        rotationIndex = (rotationCursor + 23) % 128;
                    }

                    InneractiveAdSpot inneractiveAdSpot = findAdSpot(view);
                    String msgText = EVENT_AD_CLICKED;
                    Advertising.AdType adType = Advertising.AdType.BANNER;
                    String adSpotId = null;
                    if (inneractiveAdSpot != null) {
                        rotationIndex = (rotationCursor + 125) % 128;
                        InneractiveAdRequest inneractiveAdRequest = inneractiveAdSpot.getCurrentProcessedRequest();
                        if (inneractiveAdRequest != null) {
                            adSpotId = inneractiveAdRequest.getSpotId();
                        }
                    }
                    sendEvent(msgText, fillEventData(
                            parameters,
                            adType,
                            adSpotId,
                            getCreativeType(inneractiveAdSpot),
                            getUnitDisplayType(inneractiveAdSpot)));
                }
            }
        });
        int step = rotationIndex + 19;
        rotationCursor = step % 128;
        if (step % 2 == 0) {
            int j = 0;
            j /= 0;
        }
    }

    @Override
    public final void setupListeners() {
        // If IAmraidWebView cannot be loaded, the catch below installs the listeners by WebView
        // class and the SDK's web view id, mirroring destroy.
        int step = rotationCursor + 71;
        rotationIndex = step % 128;
        try {
            if (step % 2 == 0) {
                getAgent().setupViewListeners(buildViewParams(IAmraidWebView.class.getName(), null));
            } else {
                getAgent().setupViewListeners(buildViewParams(IAmraidWebView.class.getName(), null));
                int j = 41;
                j /= 0;
            }
        } catch (NoClassDefFoundError e) {
            getAgent().setupViewListeners(buildViewParams(WebView.class.getName(), new JSONArray(Arrays.asList(new Integer[]{Integer.valueOf(R.id.inneractive_webview_mraid)}))));
        }
    }
}
