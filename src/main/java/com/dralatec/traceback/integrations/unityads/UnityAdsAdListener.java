/*
 * Tracks Unity Ads display, click, completion and close events for one connector and forwards them
 * through sendEvent with common fields added. register installs a frame listener and subscribes to
 * local events keyed by event name plus the connector class name. The wrapped Unity Ads listener
 * reports placement starts. A display event is sent only after both the start callback
 * (displayPending) and the displayed local event (displayReady) have arrived, in either order.
 * Advertiser details from packageName, adInfos or extra events produce at most one
 * impression-extra event per display; such a payload is held in pendingEvent until the ad is
 * shown.
 */
package com.dralatec.traceback.integrations.unityads;

import android.text.TextUtils;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;
import com.unity3d.ads2.IUnityAdsListener;
import com.unity3d.ads2.UnityAds;
import com.unity3d.ads2.adunit.AdUnitActivity;
import com.unity3d.ads2.mediation.IUnityAdsExtendedListener;
import com.unity3d.ads2.properties.ClientProperties;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class UnityAdsAdListener extends ConnectorAdListener {
    private static char[] decodeTable = null;
    private static long xorKey;
    private final static String connectorClassName;
    private Advertising.AdType adType;
    private String gameId;
    private String placementId;
    String packageName;
    /**
     * Maps placement id to ad type; findAdType reads it when a placement starts.
     */
    Map<String, Advertising.AdType> adTypes = new HashMap<String, Advertising.AdType>();
    /**
     * Maps placement id to advertiser fields, which onAdDisplayed copies when packageName is
     * empty.
     */
    Map<String, JSONObject> adInfos = new HashMap<String, JSONObject>();
    /**
     * Set by onAdDisplayed and cleared by handleAdClosed. While it is false, completion events are
     * dropped and extra payloads are queued instead of sent.
     */
    private boolean adShown;
    /**
     * Copy of the last sent impression-extra payload without its timestamp; it is merged into
     * later click, completion and close events of the same ad.
     */
    private JSONObject extraData;
    private JSONObject adData;
    /**
     * Latest qualifying extra payload received before the ad was shown; a newer one replaces it.
     */
    private JSONObject pendingEvent;
    private boolean displayPending;
    private boolean displayReady;
    /**
     * Reset for each new displayed event, so only one EVENT_IMP_EXTRA is sent per display.
     */
    private boolean impressionSent;

    static {
        xorKey = 3792961108192317641L;
        decodeTable = new char[]{};
        connectorClassName = UnityAdsConnector.class.getName();
    }

    UnityAdsAdListener(DralatecConnector connector) {
        super(connector);
    }

    /**
     * Uses the same XOR decoding as in AdMetadataRunnable, with this class's own table and key.
     */
    private static String decryptString(int offset, char key, int length) {
        
        char result[] = new char[length];
        int i = 0;

        
        while(i < length) {
            result[i] = (char) (decodeTable[offset + i] ^ (i * xorKey) ^ key);
            i ++;
            
        }

        return new String(result);
    }

    /**
     * Builds the params passed to both setupActivityListener and removeActivityListener, so setup
     * and removal see the same content. On JSONException it logs and returns whatever was filled
     * so far.
     */
    private JSONObject createActivityParams() {
        JSONObject params = new JSONObject();

        try {
            params.put(decryptString(1, (char)0, 14).intern(), AdUnitActivity.class.getName());
            params.put(decryptString(15, (char)0, 14).intern(), connectorClassName);
            params.put(decryptString(29, (char)0xC646, 10).intern(), getWebViewJs());
            params.put(decryptString(39, (char)0x2285, 14).intern(), true);
            params.put(decryptString(53, (char)0, 16).intern(), true);
        } catch (JSONException e) {
            LogUtils.LogError(decryptString(69, (char)0xF067, 28).intern(), decryptString(97, (char)0, 29).intern() + e + decryptString(126, (char)0, 3).intern() + e.getLocalizedMessage());
        }

        return params;
    }

    /**
     * ExtendedListenerWrapper extends ListenerWrapper, so this check also prevents nesting a
     * second wrapper. The current listener, which may be null, is wrapped so its callbacks keep
     * arriving. Any Throwable from the extended wrapper falls back to the plain one.
     */
    static void installListener(UnityAdsAdListener adapter) {
        IUnityAdsListener listener = UnityAds.getListener();
        if (listener instanceof UnityAdsAdListener.ListenerWrapper) {
            return;
        }

        try {
            UnityAds.setListener(adapter.new ExtendedListenerWrapper(listener));
        } catch (Throwable e) {
            UnityAds.setListener(adapter.new ListenerWrapper(listener));
        }

    }

    /**
     * Copies the payload and resets impressionSent and extraData for the new ad. If the start
     * callback already set displayPending, the display is sent here; otherwise onUnityAdsStart
     * sends it. The posted installListener does nothing if a wrapper is already set.
     */
    static void handleAdDisplayed(final UnityAdsAdListener adapter, JSONObject j) {
        adapter.postOnMainThread(new ListenerSetupRunnable(adapter));

        adapter.adData = adapter.getAgent().copyJSONObject(j);
        adapter.impressionSent = false;
        adapter.extraData = null;
        adapter.displayReady = true;
        if (adapter.displayPending) {
            adapter.onAdDisplayed();
        }

    }

    /**
     * Clearing adShown makes later completion events drop and later extra payloads queue until the
     * next display.
     */
    static void handleAdClosed(UnityAdsAdListener adapter, JSONObject j) {
        adapter.adShown = false;
        if (adapter.extraData != null) {
            adapter.getAgent().copyJSONEntries(j, adapter.extraData);
            adapter.sendEvent(adapter.EVENT_AD_CLOSED, adapter.addCommonParams(j));
        } else {
            adapter.sendEvent(adapter.EVENT_AD_CLOSED, adapter.addCommonParams(j));
        }

    }

    static void handleVideoCompleted(UnityAdsAdListener adapter, JSONObject j) {
        if (adapter.adShown) {
            if (adapter.extraData != null) {
                adapter.getAgent().copyJSONEntries(j, adapter.extraData);
            }

            adapter.sendEvent(adapter.EVENT_VIDEO_COMPLETED, adapter.addCommonParams(j));
        }
    }

    /**
     * optString returns an empty string for a missing URL, so such clicks fall to the last branch.
     * URLs with either decoded prefix are sent as EVENT_I_CLICKED without extraData. All other
     * clicks are sent as EVENT_AD_CLICKED with extraData merged in.
     */
    static void handleAdClicked(UnityAdsAdListener adapter, JSONObject j) {
        String clickUrl = j.optString(adapter.EVENT_KEY_CLICK_URL);
        if (clickUrl.startsWith(decryptString(204, (char)0x181F, 39).intern())) {
            adapter.sendEvent(adapter.EVENT_I_CLICKED, adapter.addCommonParams(j));
        } else if (clickUrl.startsWith(decryptString(243, (char)0x607b, 40).intern())) {
            adapter.sendEvent(adapter.EVENT_I_CLICKED, adapter.addCommonParams(j));
        } else {
            if (adapter.extraData != null) {
                adapter.getAgent().copyJSONEntries(j, adapter.extraData);
            }

            adapter.sendEvent(adapter.EVENT_AD_CLICKED, adapter.addCommonParams(j));
        }

    }

    // Unknown placements are treated as plain video ads.
    private Advertising.AdType findAdType(String placementId) {
        if (!this.adTypes.containsKey(placementId)) {
            return Advertising.AdType.VIDEO;
        }

        return this.adTypes.get(placementId);
    }

    /**
     * Changes j in place and returns it. Putting a null value for adType or gameId removes that
     * key rather than storing null.
     */
    private JSONObject addCommonParams(JSONObject j) {
        try {

            j.put(decryptString(283, (char)0xE722, 6).intern(), this.gameId);
            j.put(decryptString(162, (char)0, 6).intern(), this.placementId);
            j.put(EVENT_KEY_AD_TYPE, adType == null ? null : adType.getValue());
            j.put(EVENT_KEY_INTEGRATION, this.getConnector().getConnectorName());
            j.put(EVENT_KEY_IV, decryptString(289, (char)0, 5).intern());
            j.put(EVENT_KEY_SIV, getConnector().getSdkVersion());
        } catch (JSONException e) {
            LogUtils.LogError(decryptString(69, (char)0xF067, 28).intern(), decryptString(294, (char)0x95DF, 27).intern() + e.getLocalizedMessage());
        }

        return j;
    }

    /**
     * Both flags are cleared so the next ad again needs both the start callback and the displayed
     * event.
     */
    private void onAdDisplayed() {
        this.displayPending = false;
        this.displayReady = false;
        if (this.gameId == null) {
            this.gameId = ClientProperties.getGameId();
        }

        // Works on a copy so adData stays unchanged for later use.
        JSONObject j = this.addCommonParams(this.getAgent().copyJSONObject(this.adData));

        try {
            j.put(EVENT_KEY_AD_PACKAGE, packageName);
        } catch (JSONException e) {
            LogUtils.LogDebug(decryptString(69, (char)0xF067, 28).intern(), decryptString(129, (char)0xFF1F, 33).intern() + e.getLocalizedMessage());
        }

        this.adShown = true;
        this.sendEvent(EVENT_AD_DISPLAYED, j);
        // With adShown now true, a queued payload is sent at once and sets impressionSent. That
        // makes the advertiser payload built below a no-op in processAdEvent.
        if (this.pendingEvent != null) {
            this.processAdEvent(this.pendingEvent);
        }

        // packageName takes precedence. Otherwise the placement's adInfos entry is used, looked up
        // by the placement id that addCommonParams put into j.
        if (!TextUtils.isEmpty(packageName) || adInfos.get(j.optString(decryptString(162, (char)0, 6).intern())) != null) {

            JSONObject advertiserData = new JSONObject();

            try {
                if (adData != null) {
                    advertiserData.put(EVENT_KEY_AD_HASH, adData.optString(EVENT_KEY_AD_HASH, null));
                }
                if (!TextUtils.isEmpty(packageName)) {
                    advertiserData.put(EVENT_KEY_ADVERTISER_ID, packageName);
                    advertiserData.put(EVENT_KEY_ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.PACKAGE_NAME.getValue());
                } else {
                    getAgent().copyJSONEntries(advertiserData, adInfos.get(j.optString(decryptString(162, (char)0, 6).intern())));
                }
                
                advertiserData.put(EVENT_KEY_ADVERTISER_ID_SOURCE, decryptString(168, (char)0x885E, 7).intern());
            } catch (JSONException e) {
                LogUtils.LogError(decryptString(69, (char)0xF067, 28).intern(), decryptString(175, (char)0, 29).intern(), e);
            }

            // Sent only if it carries an advertiser id, so an empty adInfos entry yields no event.
            processAdEvent(advertiserData);
        }

    }

    /**
     * A payload counts only if no impression was sent for this display and it has an advertiser
     * id, destination URL or final URL. Before display it is queued without its timestamp. After
     * display it is sent once, and a timestamp-free copy is kept in extraData.
     */
    private void processAdEvent(JSONObject j) {
        if (!this.impressionSent && (j.has(EVENT_KEY_ADVERTISER_ID) || j.has(EVENT_KEY_DESTINATION_URL) || j.has(EVENT_KEY_FINAL_URL))) {
            if (!this.adShown) {
                this.pendingEvent = j;
                this.pendingEvent.remove(EVENT_KEY_TIMESTAMP);
            } else {
                this.impressionSent = true;
                this.pendingEvent = null;
                this.extraData = this.getAgent().copyJSONObject(j);
                this.extraData.remove(EVENT_KEY_TIMESTAMP);
                this.sendEvent(EVENT_IMP_EXTRA, this.addCommonParams(j));
            }
        }

    }

    @Override
    public final void setupListeners() {
        this.getAgent().setupActivityListener(this.createActivityParams());
    }

    @Override
    public final void register() {
        // Single decoded separator placed between each event name and connectorClassName to form
        // the subscription keys.
        String delimiter = decryptString(0, (char)0x4026, 1).intern();
        this.getAgent().setupFrameListener(new UnityAdsFrameListener(this));

        UnityAdsAdListener adapter = this;
        this.registerForEvent(EVENT_INTG_AD_DISPLAYED + delimiter + connectorClassName, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject j, Object... a) {
                UnityAdsAdListener.handleAdDisplayed(adapter, j);
            }
        });
        this.registerForEvent(EVENT_INTG_AD_DISPLAYED_EXTRA + delimiter + connectorClassName, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject j, Object... a) {
                adapter.processAdEvent(j);
            }
        });
        this.registerForEvent(EVENT_INTG_AD_CLICKED + delimiter + connectorClassName, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject j, Object... a) {
                UnityAdsAdListener.handleAdClicked(adapter, j);
            }
        });
        this.registerForEvent(EVENT_VIDEO_COMPLETED + delimiter + connectorClassName, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject j, Object... a) {
                UnityAdsAdListener.handleVideoCompleted(adapter, j);
            }
        });
        this.registerForEvent(EVENT_INTG_AD_CLOSED + delimiter + connectorClassName, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject j, Object... a) {
                UnityAdsAdListener.handleAdClosed(adapter, j);
            }
        });
    }

    @Override
    public final void destroy() {
        // Rebuilds the same params as setupListeners so the removal matches the registration.
        this.getAgent().removeActivityListener(this.createActivityParams());
    }

    /**
     * Forwards every callback to the wrapped listener when it is non-null; only onUnityAdsStart
     * adds tracking.
     */
    class ListenerWrapper implements IUnityAdsListener {
        IUnityAdsListener listener;

        ListenerWrapper(IUnityAdsListener listener) {
            this.listener = listener;
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            if (this.listener != null) {
                this.listener.onUnityAdsError(error, message);
            }

        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            if (this.listener != null) {
                this.listener.onUnityAdsFinish(placementId, result);
            }

        }

        @Override
        public void onUnityAdsReady(String placementId) {
            if (this.listener != null) {
                this.listener.onUnityAdsReady(placementId);
            }

        }

        @Override
        public void onUnityAdsStart(final String placementId) {
            // Tracking is handed to onCallbackReceived before the call is forwarded to the wrapped
            // listener.
            UnityAdsAdListener.this.onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    UnityAdsAdListener.ListenerWrapper.this.getAdapter().placementId = placementId;
                    UnityAdsAdListener.ListenerWrapper.this.getAdapter().adType = UnityAdsAdListener.ListenerWrapper.this.getAdapter().findAdType(placementId);
                    // If the displayed event arrived first (displayReady), the display is sent
                    // now; otherwise handleAdDisplayed sends it later.
                    UnityAdsAdListener.ListenerWrapper.this.getAdapter().displayPending = true;
                    if (UnityAdsAdListener.ListenerWrapper.this.getAdapter().displayReady) {
                        UnityAdsAdListener.ListenerWrapper.this.getAdapter().onAdDisplayed();
                    }
                }
            });
            if (this.listener != null) {
                this.listener.onUnityAdsStart(placementId);
            }

        }

        final UnityAdsAdListener getAdapter() {
            return UnityAdsAdListener.this;
        }
    }

    /**
     * The extended callbacks are forwarded only when the wrapped listener also implements
     * IUnityAdsExtendedListener.
     */
    final class ExtendedListenerWrapper extends ListenerWrapper implements IUnityAdsExtendedListener {

        ExtendedListenerWrapper(IUnityAdsListener listener) {
            super(listener);
        }

        @Override
        public final void onUnityAdsClick(String placementId) {
            if (this.listener != null && this.listener instanceof IUnityAdsExtendedListener) {
                ((IUnityAdsExtendedListener)this.listener).onUnityAdsClick(placementId);
            }

        }

        @Override
        public final void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
            if (this.listener != null && this.listener instanceof IUnityAdsExtendedListener) {
                ((IUnityAdsExtendedListener)this.listener).onUnityAdsPlacementStateChanged(placementId, oldState, newState);
            }

        }
    }
}
