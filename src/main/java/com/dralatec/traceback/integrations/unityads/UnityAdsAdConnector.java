/*
 * Turns Unity Ads callbacks and the agent's local events into the agent's ad events, with game,
 * placement and ad-type details added to each one. The constructor waits for frame changes until
 * the SDK's WebViewApp exists, then puts a proxy around that app and a wrapper around the SDK
 * listener so that ad starts reach onAdStart. A displayed event needs two signals: the local
 * displayed event sets displayReady and an ad start sets displayPending, and whichever comes
 * second calls sendDisplayedEvent. Impression data is sent at most once per displayed ad, and it
 * is held as pending if it arrives before the ad is showing. AdDataParser fills placementTypes,
 * placementData and packageName, which are read here.
 */
package com.dralatec.traceback.integrations.unityads;

import android.text.TextUtils;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.FrameListener;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.adunit.AdUnitActivity;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.unity3d.ads.properties.ClientProperties;
import com.unity3d.ads.webview.WebViewApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class UnityAdsAdConnector extends ConnectorAdListener {

    private static final long DECODE_KEY = -4788794779602586246L;
    private static final char[] ENCODED_CHARS = new char[]{};

    private static final String className = UnityAdsAdConnector.class.getName();

    /**
     * Set true only in sendDisplayedEvent and false on the closed event; while true, ad starts are
     * ignored, custom events are forwarded and impression data is sent rather than held.
     */
    private boolean adShowing;

    /**
     * True once an impression has been sent for the ad being shown.
     */
    private boolean impressionSent;

    /**
     * Holds impression data received before an ad is shown.
     */
    private JSONObject pendingEventData;
    /**
     * Copy of the last sent impression data, without its timestamp, merged into click,
     * video-completed and closed events; reset on each local displayed event.
     */
    private JSONObject extraData;
    /**
     * Payload of the last local displayed event, used as the base of the displayed event.
     */
    private JSONObject adDisplayData;

    private String gameId;
    private String placementId;
    private Advertising.AdType adType;
    /**
     * Handshake flags: ready means display data has arrived, pending means an ad start has
     * arrived.
     */
    private boolean displayReady;
    private boolean displayPending;

    /**
     * Keyed by placement id; onAdStart uses VIDEO for ids that are not present.
     */
    Map<String, Advertising.AdType> placementTypes = new HashMap<String, Advertising.AdType>();

    /**
     * A null value means the placement has no advertiser data, and sendDisplayedEvent then skips
     * the advertiser lookup.
     */
    Map<String, JSONObject> placementData = new HashMap<String, JSONObject>();

    String packageName;

    UnityAdsAdConnector(DralatecConnector connector) {
        super(connector);

        final UnityAdsAdConnector self = this;

        // The listener stays registered until a frame change finds a current WebViewApp.
        getAgent().setupFrameListener(new FrameListener() {
            @Override
            public void onFrameChanged() {
                WebViewApp currentApp = WebViewApp.getCurrentApp();

                if (currentApp != null) {
                    // Skips wrapping an app that is already proxied, so proxies are not nested.
                    if (!(currentApp instanceof ConnectorWebViewAppProxy)) {
                        WebViewApp.setCurrentApp(new ConnectorWebViewAppProxy(self, currentApp));
                    }

                    // Wrap the listener that is currently set.
                    IUnityAdsListener listener = UnityAds.getListener();
                    // The test also matches ExtendedListenerWrapper, because it is a subclass, so
                    // the listener is wrapped only once.
                    if (!(listener instanceof ListenerWrapper)) {
                        try {
                            UnityAds.setListener(new ExtendedListenerWrapper(listener));
                        } catch (Throwable t) {
                            // Fall back to the basic wrapper if the extended listener can't be used.
                            UnityAds.setListener(new ListenerWrapper(listener));
                        }
                    }

                    // Removed after the first frame on which the app exists, so the wrapping runs
                    // once.
                    self.getAgent().removeFrameListener(this);
                }
            }
        });
    }

    // Decodes an obfuscated string from the encoded character table.
    private static String decodeString(char key, int offset, int length) {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            chars[index] = (char) (ENCODED_CHARS[offset + index] ^ index * DECODE_KEY ^ key);
        }
        return new String(chars);
    }

    @Override
    public void register() {
        // Joined between each event name and this class name, so every handler is registered under
        // a name scoped to this class.
        final String dlm = decodeString('\ud46a', 0, 1).intern();

        registerForEvent(new StringBuilder().append(EVENT_INTG_AD_DISPLAYED).append(dlm).append(className).toString(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventData, Object... payload) {
                // Starts a new ad: impression and extra data from the previous ad are cleared
                // here.
                adDisplayData = getAgent().copyJSONObject(eventData);

                impressionSent = false;
                extraData = null;

                displayReady = true;
                // An ad start that arrived first has left displayPending set, so the event is sent
                // now.
                if (displayPending) {
                    sendDisplayedEvent();
                }
            }
        });

        registerForEvent(new StringBuilder().append(EVENT_INTG_AD_DISPLAYED_EXTRA).append(dlm).append(className).toString(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventData, Object... payload) {
                storeImpressionData(eventData);
            }
        });

        registerForEvent(new StringBuilder().append(EVENT_INTG_AD_CLICKED).append(dlm).append(className).toString(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventData, Object... payload) {
                String clickUrl = eventData.optString(EVENT_KEY_CLICK_URL);
                // optString never returns null, so startsWith is safe; a URL matching either of
                // the two prefixes is reported as EVENT_I_CLICKED without extra data, and any
                // other URL gets extra data and is sent as EVENT_AD_CLICKED.
                boolean internal = clickUrl.startsWith(decodeString('\0', 233, 39).intern());

                if (!internal) {
                    internal = clickUrl.startsWith(decodeString('\ude70', 272, 40).intern());
                }

                if (internal) {
                    sendEvent(EVENT_I_CLICKED, addIntegrationInfo(eventData));
                } else {
                    if (extraData != null) {
                        getAgent().copyJSONEntries(eventData, extraData);
                    }
                    sendEvent(EVENT_AD_CLICKED, addIntegrationInfo(eventData));
                }
            }
        });

        registerForEvent(new StringBuilder().append(EVENT_CUSTOM).append(dlm).append(className).toString(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventData, Object... payload) {
                // The name is removed from the payload so that it is not forwarded with the event.
                String name = (String) eventData.remove(decodeString('\u2633', 312, 5).intern());

                // A displayed custom event is not forwarded; it starts the ad using the placement
                // field it carries.
                if (name.equals(EVENT_AD_DISPLAYED)) {
                    onAdStart(eventData.optString(decodeString('\u0847', 317, 11).intern()));
                    return;
                }

                // Other custom events are dropped unless an ad is showing.
                if (!adShowing) {
                    return;
                }

                // Of the forwarded custom events, only video completion gets the extra data merged
                // in.
                if (name.equals(EVENT_VIDEO_COMPLETED) && extraData != null) {
                    getAgent().copyJSONEntries(eventData, extraData);
                }

                sendEvent(name, addIntegrationInfo(eventData));
            }
        });

        registerForEvent(new StringBuilder().append(EVENT_INTG_AD_CLOSED).append(dlm).append(className).toString(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventData, Object... payload) {
                // Cleared first so the next ad start is accepted; extra data is merged into the
                // closed event before it is sent.
                adShowing = false;

                if (extraData != null) {
                    getAgent().copyJSONEntries(eventData, extraData);
                }

                sendEvent(EVENT_AD_CLOSED, addIntegrationInfo(eventData));
            }
        });
    }

    @Override
    public void setupListeners() {
        // Both setup and removal build their parameters with createActivityParams, so removal gets
        // the same values that setup received.
        getAgent().setupActivityListener(createActivityParams());
    }

    @Override
    public void destroy() {
        getAgent().removeActivityListener(createActivityParams());
    }

    private JSONObject createActivityParams() {
        JSONObject params = new JSONObject();

        try {
            params.put(decodeString('\0', 1, 14).intern(), AdUnitActivity.class.getName());
            params.put(decodeString('\0', 15, 14).intern(), className);
            // The value is a decoded prefix followed by the script returned by getWebViewJs.
            params.put(decodeString('\ue2b3', 29, 10).intern(), decodeString('\ubb7e', 125, 33).intern() + getWebViewJs());
            params.put(decodeString('\u5ff1', 39, 14).intern(), true);
            params.put(decodeString('\ua25f', 53, 16).intern(), true);
        } catch (JSONException e) {
            LogUtils.LogError(decodeString('\0', 69, 24).intern(), decodeString('\u6977', 93, 29).intern() + e
                    + decodeString('\0', 122, 3).intern() + e.getLocalizedMessage());
        }

        return params;
    }

    /**
     * Changes the given object in place and returns it; under org.json, put with a null value
     * removes the key, so a missing game id, placement or ad type leaves that key out.
     */
    private JSONObject addIntegrationInfo(JSONObject eventData) {
        try {
            eventData.put(decodeString('\u363f', 328, 6).intern(), gameId);
            eventData.put(decodeString('\0', 191, 6).intern(), placementId);

            Integer adTypeValue = adType != null ? adType.getValue() : null;
            eventData.put(EVENT_KEY_AD_TYPE, adTypeValue);

            eventData.put(EVENT_KEY_INTEGRATION, getConnector().getConnectorName());
            eventData.put(EVENT_KEY_IV, decodeString('\ucd5e', 334, 5).intern());
            eventData.put(EVENT_KEY_SIV, getConnector().getSdkVersion());
        } catch (JSONException e) {
            LogUtils.LogError(decodeString('\0', 69, 24).intern(), decodeString('\u5082', 339, 27).intern() + e.getLocalizedMessage());
        }
        return eventData;
    }

    // Records the started placement and sends the displayed event once the display data is ready.
    private void onAdStart(String placementId) {
        // A start that arrives while an ad is showing is ignored, so the current placement and
        // type stay in place.
        if (!adShowing) {
            this.placementId = placementId;
            adType = placementTypes.containsKey(placementId) ? placementTypes.get(placementId) : Advertising.AdType.VIDEO;

            // If display data has not arrived yet, the local displayed handler sends the event
            // later.
            displayPending = true;
            if (displayReady) {
                sendDisplayedEvent();
            }
        }
    }

    private void storeImpressionData(JSONObject eventData) {
        // Needs at least one of the three fields; once impressionSent is set, later data is
        // ignored until the next local displayed event clears it.
        if (!impressionSent && (eventData.has(EVENT_KEY_ADVERTISER_ID) ||
                eventData.has(EVENT_KEY_DESTINATION_URL) || eventData.has(EVENT_KEY_FINAL_URL))) {

            // Until an ad is showing, the data is kept pending.
            if (adShowing) {
                impressionSent = true;
                pendingEventData = null;
                // Only the copy loses its timestamp; the event sent below keeps whatever eventData
                // holds.
                extraData = getAgent().copyJSONObject(eventData);
                extraData.remove(EVENT_KEY_TIMESTAMP);

                sendEvent(EVENT_IMP_EXTRA, addIntegrationInfo(eventData));
            } else {
                // Replaces any earlier pending data, and the timestamp is removed from the stored
                // object itself.
                pendingEventData = eventData;
                pendingEventData.remove(EVENT_KEY_TIMESTAMP);
            }
        }
    }

    private void sendDisplayedEvent() {
        // Both flags are cleared, so the next ad again needs both a start and display data.
        displayPending = false;
        displayReady = false;

        // Fall back to the SDK's game id if none is known yet.
        if (gameId == null) {
            gameId = ClientProperties.getGameId();
        }

        JSONObject eventParams = addIntegrationInfo(getAgent().copyJSONObject(adDisplayData));
        try {
            eventParams.put(EVENT_KEY_AD_PACKAGE, packageName);
        } catch (JSONException e) {
            LogUtils.LogDebug(decodeString('\0', 69, 24).intern(), decodeString('\0', 158, 33).intern() + e.getLocalizedMessage());
        }
        // Set before the pending data is replayed, because storeImpressionData only sends data
        // while an ad is showing.
        adShowing = true;
        sendEvent(EVENT_AD_DISPLAYED, eventParams);

        if (pendingEventData != null) {
            storeImpressionData(pendingEventData);
        }

        // Stops when there is neither a package name nor advertiser data for the placement id read
        // back from the event.
        if (TextUtils.isEmpty(packageName) && placementData.get(eventParams.optString(decodeString('\0', 191, 6).intern())) == null) {
            return;
        }

        JSONObject data = new JSONObject();
        try {
            if (adDisplayData != null) {
                data.put(EVENT_KEY_AD_HASH, adDisplayData.optString(EVENT_KEY_AD_HASH, null));
            }

            // A package name takes precedence over the per-placement data.
            if (!TextUtils.isEmpty(packageName)) {
                data.put(EVENT_KEY_ADVERTISER_ID, packageName);
                data.put(EVENT_KEY_ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.PACKAGE_NAME.getValue());
            } else {
                getAgent().copyJSONEntries(data, placementData.get(eventParams.optString(decodeString('\0', 191, 6).intern())));
            }

            data.put(EVENT_KEY_ADVERTISER_ID_SOURCE, decodeString('\u2b2e', 197, 7).intern());
        } catch (JSONException e) {
            LogUtils.LogError(decodeString('\0', 69, 24).intern(), decodeString('\u6ab6', 204, 29).intern(), e);
        }

        // Goes through storeImpressionData, so this data is dropped if the replayed pending data
        // has already been sent for this ad.
        storeImpressionData(data);
    }

    /**
     * Passes every callback on to the wrapped listener when one exists, and also hooks ad starts.
     */
    class ListenerWrapper implements IUnityAdsListener {

        IUnityAdsListener wrappedListener;

        ListenerWrapper(final IUnityAdsListener wrappedListener) {
            this.wrappedListener = wrappedListener;
        }

        @Override
        public void onUnityAdsReady(final String placementId) {
            if (wrappedListener != null) {
                wrappedListener.onUnityAdsReady(placementId);
            }
        }

        @Override
        public void onUnityAdsStart(final String placementId) {
            // onAdStart is handed to onCallbackReceived before the wrapped listener is called.
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public void safeRun() {
                    onAdStart(placementId);
                }
            });

            if (wrappedListener != null) {
                wrappedListener.onUnityAdsStart(placementId);
            }
        }

        @Override
        public void onUnityAdsFinish(final String placementId, final UnityAds.FinishState finishState) {
            if (wrappedListener != null) {
                wrappedListener.onUnityAdsFinish(placementId, finishState);
            }
        }

        @Override
        public void onUnityAdsError(final UnityAds.UnityAdsError unityAdsError, final String message) {
            if (wrappedListener != null) {
                wrappedListener.onUnityAdsError(unityAdsError, message);
            }
        }
    }

    /**
     * The extra callbacks reach the wrapped listener only if it implements the extended interface.
     */
    final class ExtendedListenerWrapper extends ListenerWrapper implements IUnityAdsExtendedListener {

        ExtendedListenerWrapper(final IUnityAdsListener wrappedListener) {
            super(wrappedListener);
        }

        @Override
        public void onUnityAdsClick(final String placementId) {
            if (wrappedListener != null && wrappedListener instanceof IUnityAdsExtendedListener) {
                ((IUnityAdsExtendedListener) wrappedListener).onUnityAdsClick(placementId);
            }
        }

        @Override
        public void onUnityAdsPlacementStateChanged(final String placementId, final UnityAds.PlacementState oldPlacementState, final UnityAds.PlacementState newPlacementState) {
            if (wrappedListener != null && wrappedListener instanceof IUnityAdsExtendedListener) {
                ((IUnityAdsExtendedListener) wrappedListener).onUnityAdsPlacementStateChanged(placementId, oldPlacementState, newPlacementState);
            }
        }
    }
}
