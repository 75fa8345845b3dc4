package com.dralatec.traceback.integrations.adcolony;

import android.app.Activity;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialActivity;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.DralatecConnector;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdColonyAdListener extends ConnectorAdListener {

    private static long decodeKey = -1244718768765366870L;
    private static char[] lookupChars;
    private String zoneId;
    private Advertising.AdType adType;
    private JSONObject displayData;
    private JSONObject impressionData;
    private boolean videoSkipped;
    private JSONObject clickData;
    private boolean clickPending;

    static {
        try {
            char[] chars = new char[623];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 623);
            lookupChars = chars;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    AdColonyAdListener(DralatecConnector connector) {
        super(connector);
    }

    private AdColonyInterstitial findInterstitial(Activity activity) {
        try {
            Class<AdColonyInterstitialActivity> acActivity = AdColonyInterstitialActivity.class;
            Class<AdColonyInterstitial> acClass = AdColonyInterstitial.class;
            Field adField = this.getAgent().getFirstFieldOfType(acActivity, acClass);
            adField.setAccessible(true);
            return (AdColonyInterstitial) adField.get(activity);

        } catch (Exception e) {
            this.getAgent().sendErrorForIntegration(decryptString(59, 25, '\u0000').intern(), decryptString(132, 34, '\u0000').intern(), decryptString(166, 8, '\u0000').intern(), e);
            return null;
        }
    }

    /**
     * Builds the activity configuration handed to the agent's
     * setupActivityListener and removeActivityListener, naming
     * {@link com.adcolony.sdk.AdColonyInterstitialActivity} and the WebView JavaScript.
     */
    private JSONObject createActivityConfig() {
        JSONObject activityConfig = new JSONObject();

        try {
            activityConfig.put(decryptString(21, 14, '\u18c4').intern(), AdColonyInterstitialActivity.class.getName());
            activityConfig.put(decryptString(35, 14, '\u0000').intern(), decryptString(1, 20, '\u0ef4').intern());
            activityConfig.put(decryptString(49, 10, '\u6911').intern(), this.getWebViewJs());
        } catch (JSONException e) {
            LogUtils.LogError(decryptString(59, 25, '\u0000').intern(), new StringBuilder().append(decryptString(84, 29, '\u0000').intern()).append(e).append(decryptString(113, 3, '\u0000').intern()).append(e.getLocalizedMessage()).toString());
        }

        return activityConfig;
    }

    private JSONObject findWebViewData(WebView webView) {
        try {
            ObjectField metaField = this.getAgent().getObjectField(webView, new JsonFieldChecker(this), new FieldsGetter(this), Arrays.asList(decryptString(300, 13, '\u8af9').intern()), 2);
            JSONObject mDict = metaField != null ? (JSONObject) metaField.getValue() : null;
            JSONObject mMeta = mDict != null ? mDict.optJSONObject(decryptString(179, 4, '\u0000').intern()) : null;
            JSONObject data = this.buildAdvertiserData(mMeta);
            // a missing meta object fails here and is reported below
            if (mMeta.has(decryptString(183, 8, '\u9a82').intern())) {
                this.getAgent().copyJSONEntries(data, this.buildAdvertiserData(mMeta.optJSONObject(decryptString(183, 8, '\u9a82').intern())));
            }

            if (data.length() > 0) {
                return data;
            }
        } catch (Exception e) {
            this.getAgent().sendErrorForIntegration(decryptString(59, 25, '\u0000').intern(), decryptString(191, 22, '\uf8f2').intern(), decryptString(166, 8, '\u0000').intern(), e);
        }
        return null;
    }

    private JSONObject buildAdvertiserData(JSONObject mMeta) throws JSONException {
        JSONObject data = new JSONObject();
        if (mMeta != null) {
            String advertiserId = mMeta.optString(decryptString(213, 10, '\u0000').intern());
            if (!TextUtils.isEmpty(advertiserId)) {
                data.put(EVENT_KEY_ADVERTISER_ID, advertiserId);
                data.put(EVENT_KEY_ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.PACKAGE_NAME.getValue());
            }

            data.put(decryptString(223, 6, '\u7749').intern(), mMeta.optString(decryptString(229, 16, '\uefa3').intern(), null));
            data.put(decryptString(245, 6, '\u0000').intern(), mMeta.optString(decryptString(251, 16, '\u0000').intern(), null));
            data.put(decryptString(267, 5, '\u0000').intern(), mMeta.optString(decryptString(272, 13, '\u5da3').intern(), null));
            JSONObject appDict = new JSONObject();
            appDict.put(decryptString(285, 3, '\u0000').intern(), mMeta.optString(decryptString(285, 3, '\u0000').intern(), null));
            appDict.put(decryptString(288, 4, '\ue7fb').intern(), mMeta.optString(decryptString(292, 8, '\ud0bb').intern(), null));
            if (appDict.length() > 0) {
                data.put(decryptString(174, 5, '\ub894').intern(), appDict);
            }
        }
        return data;
    }

    private void trackImpression(JSONObject eventData, WebView view) {
        if (impressionData == null) {
            this.getAgent().copyJSONEntries(eventData, findWebViewData(view));
            if (eventData.has(EVENT_KEY_FINAL_URL) || eventData.has(EVENT_KEY_DESTINATION_URL) || eventData.has(EVENT_KEY_ADVERTISER_ID) || eventData.has(decryptString(174, 5, '\ub894').intern())) {
                this.impressionData = this.getAgent().copyJSONObject(eventData, true);
                this.sendEvent(EVENT_IMP_EXTRA, this.addAdInfo(eventData));
            }
        }
    }

    boolean hookMediaPlayers(View contentView) {
        boolean hooked = false;

        try {
            Field[] fields = this.getAgent().getFields(contentView);
            for (Field f : fields) {
                if (!f.getType().equals(HashMap.class)) continue;

                f.setAccessible(true);
                AbstractMap mValues = (HashMap) f.get(contentView);
                if (mValues.size() <= 0) continue;

                Iterator it = mValues.values().iterator();
                while (it.hasNext()) {
                    Object o = it.next();
                    if (!(o instanceof TextureView)) continue;

                    Field playerField = this.getAgent().getFirstFieldOfType(o, MediaPlayer.class);
                    if (playerField != null) {
                        playerField.setAccessible(true);
                        MediaPlayer player = (MediaPlayer) playerField.get(o);

                        { // replace onCompletion listener
                            Field listenerField = MediaPlayer.class.getDeclaredField(decryptString(313, 21, '\ub023').intern());
                            listenerField.setAccessible(true);
                            MediaPlayer.OnCompletionListener listener = (MediaPlayer.OnCompletionListener) listenerField.get(player);
                            if (!(listener instanceof CompletionListenerProxy)) {
                                player.setOnCompletionListener(new CompletionListenerProxy(listener));
                            }
                        }

                        { // replace onSeekComplete listener
                            Field listenerField = MediaPlayer.class.getDeclaredField(decryptString(334, 23, '\u6b18').intern());
                            listenerField.setAccessible(true);
                            MediaPlayer.OnSeekCompleteListener listener = (MediaPlayer.OnSeekCompleteListener) listenerField.get(player);
                            if (!(listener instanceof SeekListenerProxy)) {
                                player.setOnSeekCompleteListener(new SeekListenerProxy(listener));
                            }
                        }

                        hooked = true;
                    }
                }
            }
        } catch (Exception e) {
            this.getAgent().sendErrorForIntegration(decryptString(59, 25, '\u0000').intern(), decryptString(357, 31, '\u7303').intern(), decryptString(166, 8, '\u0000').intern(), e);

        }
        return hooked;
    }

    private JSONObject addAdInfo(JSONObject eventData) {
        try {
            eventData.put(decryptString(515, 7, '\u0000').intern(), AdColony.getAppOptions().getOption(decryptString(522, 6, '\u0000').intern()));
            eventData.put(decryptString(528, 8, '\ud495').intern(), zoneId);
            eventData.put(EVENT_KEY_AD_TYPE, adType != null ? adType.getValue() : null);
            eventData.put(EVENT_KEY_INTEGRATION, this.getConnector().getConnectorName());
            eventData.put(EVENT_KEY_IV, decryptString(536, 5, '\ue4a6').intern());
            eventData.put(EVENT_KEY_SIV, AdColony.getSDKVersion());
        } catch (JSONException e) {
            LogUtils.LogError(decryptString(59, 25, '\u0000').intern(), new StringBuilder().append(decryptString(541, 27, '\u0000').intern()).append(e.getLocalizedMessage()).toString());
        }
        return eventData;
    }

    // Decodes an obfuscated string from the lookup table
    private static String decryptString(int start, int lookupLength, char key) {
        char[] lookup = new char[lookupLength];
        int cp = 0;
        while (cp < lookupLength) {
            lookup[cp] = (char)((lookupChars[start+cp] ^ decodeKey*cp) ^ key);
            cp++;
        }
        return new String(lookup);
    }

    @Override
    public final void register() {

        String separator = decryptString(0, 1, '\u00b5').intern();
        String listenerId = decryptString(1, 20, '\u0ef4').intern();
        AdColonyAdListener owner = this;

        this.registerForEvent(new StringBuilder().append(EVENT_INTG_AD_DISPLAYED).append(separator).append(listenerId).toString(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject data, Object... stuff) {
                Activity activity = (Activity) this.getParam(1, stuff);
                AdColonyInterstitial interstitial = owner.findInterstitial(activity);
                if (interstitial != null) owner.postOnMainThread(new InterstitialListenerInstaller(owner, interstitial));

                clickPending = false;
                clickData = null;
                displayData = owner.getAgent().copyJSONObject(data);
                displayData.remove(owner.EVENT_KEY_TIMESTAMP);
                try {
                    Field adField = owner.getAgent().getFirstFieldOfType(activity, AdColonyInterstitial.class);
                    adField.setAccessible(true);
                    AdColonyInterstitial adObject = (AdColonyInterstitial) adField.get(activity);
                    zoneId = adObject.getZoneID();
                    AdColonyZone zone = AdColony.getZone(zoneId);
                    if (!zone.isRewarded()) {
                        adType = Advertising.AdType.INTERSTITIAL;
                    } else {
                        adType = Advertising.AdType.REWARDED_VIDEO;
                    }
                } catch (Exception e) {
                    owner.getAgent().sendErrorForIntegration(decryptString(59, 25, '\u0000').intern(), decryptString(568, 55, '\u9880').intern(), decryptString(166, 8, '\u0000').intern(), e);
                }

                impressionData = null;
                owner.sendEvent(EVENT_AD_DISPLAYED, addAdInfo(data));

                if (adType == Advertising.AdType.REWARDED_VIDEO) {
                    owner.postOnMainThread(new RewardListenerInstaller(owner));
                }

                ViewGroup container = activity.findViewById(android.R.id.content);
                if (container != null) {
                    for (int i = 0; i < container.getChildCount(); i++) {
                        View child = container.getChildAt(i);
                        if (child.getClass().getName().startsWith(decryptString(116, 16, '\u0000').intern())) {
                            owner.postOnMainThread(new MediaPlayerHookTask(owner, child));
                        }
                    }
                }
            }
        });


        this.registerForEvent(new StringBuilder().append(EVENT_INTG_AD_DISPLAYED_EXTRA).append(separator).append(listenerId).toString(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject data, Object... stuff) {
                WebView view = (WebView) this.getParam(0, stuff);
                trackImpression(data, view);
            }
        });

        this.registerForEvent(new StringBuilder().append(EVENT_INTG_WEBVIEW_ATTACHED).append(separator).append(listenerId).toString(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject data, Object... stuff) {
                WebView view = (WebView) this.getParam(0, stuff);
                trackImpression(data, view);
            }
        });

        this.registerForEvent(new StringBuilder().append(EVENT_INTG_AD_CLICKED).append(separator).append(listenerId).toString(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject data, Object... stuff) {
                String type = null;
                String clickUrl = null;

                try {
                    JSONObject metaData = (JSONObject) data.remove(decryptString(388, 5, '\u9887').intern());
                    type = metaData.optString(decryptString(393, 6, '\u2cd1').intern());
                    if (type.equals(decryptString(408, 17, '\u20fd').intern()) ||
                            type.equals(decryptString(425, 17, '\u0000').intern())) {
                        if (metaData.has(decryptString(213, 10, '\u0000').intern())) {
                            clickUrl = metaData.getString(decryptString(213, 10, '\u0000').intern());
                        } else {
                            clickUrl = metaData.optString(decryptString(442, 6, '\u0000').intern());
                        }

                    } else if (type.equals(decryptString(448, 16, '\u0000').intern())) {
                        clickUrl = metaData.optString(decryptString(464, 12, '\u0000').intern());

                    } else if (type.equals(decryptString(476, 19, '\uc481').intern())) {
                        String urlString = metaData.optString(decryptString(495, 3, '\u0000').intern());
                        if (urlString.startsWith(decryptString(498, 7, '\u0000').intern())) {
                            urlString = urlString.replaceFirst(decryptString(498, 7, '\u0000').intern(), decryptString(505, 4, '\u8e0b').intern());
                        }

                        if (urlString.startsWith(decryptString(509, 6, '\u62bd').intern())) {
                            urlString = urlString.replaceFirst(decryptString(509, 6, '\u62bd').intern(), decryptString(505, 4, '\u8e0b').intern());
                        }

                        clickUrl = urlString;
                    }

                } catch (Exception e) {
                }

                try {
                    data.put(decryptString(399, 9, '\u0000').intern(), type);
                    data.put(EVENT_KEY_CLICK_URL, clickUrl);
                } catch (Exception e) {
                }

                clickData = owner.getAgent().copyJSONObject(data, true);

                if (clickPending) {
                    owner.sendEvent(EVENT_CLICK_EXTRA, addAdInfo(data));
                }
            }
        });

        this.registerForEvent(new StringBuilder().append(EVENT_INTG_AD_CLOSED).append(separator).append(listenerId).toString(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject data, Object... stuff) {
                if (impressionData != null) {
                    owner.getAgent().copyJSONEntries(data, impressionData);
                }
                owner.sendEvent(EVENT_AD_CLOSED, addAdInfo(data));
            }
        });
    }

    @Override
    public final void setupListeners() {
        this.getAgent().setupActivityListener(this.createActivityConfig());
    }

    @Override
    public final void destroy() {
        this.getAgent().removeActivityListener(this.createActivityConfig());
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    final class CompletionListenerProxy implements MediaPlayer.OnCompletionListener {

        private MediaPlayer.OnCompletionListener listener;

        CompletionListenerProxy(MediaPlayer.OnCompletionListener listener) {
            this.listener = listener;
        }

        @Override
        public void onCompletion(final MediaPlayer player) {
            this.outer().onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public void safeRun() {
                    AdColonyAdListener owner = outer();
                    if (!videoSkipped) {
                        JSONObject data = owner.getAgent().copyJSONObject(displayData);
                        if (impressionData != null) {
                            owner.getAgent().copyJSONEntries(data, impressionData);
                        }
                        owner.sendEvent(EVENT_VIDEO_COMPLETED, addAdInfo(data));
                    }
                }
            });

            if (listener != null) {
                listener.onCompletion(player);
            }
        }

        final AdColonyAdListener outer() {
            return AdColonyAdListener.this;
        }
    }

    final class SeekListenerProxy implements MediaPlayer.OnSeekCompleteListener {

        private MediaPlayer.OnSeekCompleteListener listener;

        SeekListenerProxy(MediaPlayer.OnSeekCompleteListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSeekComplete(final MediaPlayer player) {
            this.outer().onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public void safeRun() {
                    AdColonyAdListener owner = outer();
                    if (player.getCurrentPosition() < 1000) {
                        videoSkipped = false;
                        owner.sendEvent(EVENT_VIDEO_STARTED, addAdInfo(owner.getAgent().copyJSONObject(displayData)));

                    } else if (player.getDuration() - player.getCurrentPosition() < 150) {
                        videoSkipped = true;
                        owner.sendEvent(EVENT_VIDEO_SKIPPED, addAdInfo(owner.getAgent().copyJSONObject(displayData)));
                    }
                }
            });

            if (listener != null) {
                listener.onSeekComplete(player);
            }
        }

        final AdColonyAdListener outer() {
            return AdColonyAdListener.this;
        }
    }

    final class InterstitialListenerProxy extends AdColonyInterstitialListener {

        private AdColonyInterstitialListener listener;

        InterstitialListenerProxy(AdColonyInterstitialListener listener) {
            this.listener = listener;
        }

        @Override
        public void onRequestFilled(AdColonyInterstitial ad) {
            if (listener != null) {
                listener.onRequestFilled(ad);
            }
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            if (listener != null) {
                listener.onRequestNotFilled(zone);
            }
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {
            if (listener != null) {
                listener.onOpened(ad);
            }
        }

        @Override
        public void onExpiring(AdColonyInterstitial ad) {
            if (listener != null) {
                listener.onExpiring(ad);
            }
        }

        @Override
        public void onLeftApplication(AdColonyInterstitial ad) {
            if (listener != null) {
                listener.onLeftApplication(ad);
            }
        }

        @Override
        public void onIAPEvent(AdColonyInterstitial ad, String product, int engagementType) {
            if (listener != null) {
                listener.onIAPEvent(ad, product, engagementType);
            }
        }

        @Override
        public void onAudioStopped(AdColonyInterstitial ad) {
            if (listener != null) {
                listener.onAudioStopped(ad);
            }
        }

        @Override
        public void onAudioStarted(AdColonyInterstitial ad) {
            if (listener != null) {
                listener.onAudioStarted(ad);
            }
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            if (listener != null) {
                listener.onClosed(ad);
            }
        }

        @Override
        public void onClicked(AdColonyInterstitial ad) {
            this.outer().onCallbackReceived(new CallbackSafeRunnable() {
                // Decodes a string packed into int pairs with a block cipher
                private String decodeChars(int[] src, int dstLength) {
                    int[] key = {};
                    char[] decoder = new char[4];
                    char[] shuffled = new char[src.length << 1];
                    int[] cryptKey = key.clone();
                    int i = 0;
                    while (i < src.length) {
                        decoder[0] = (char)(src[i] >> 16);
                        decoder[1] = (char)src[i];
                        decoder[2] = (char)(src[i + 1] >> 16);
                        decoder[3] = (char)src[i + 1];
                        CharBlockCipher.transform(decoder, cryptKey, false);
                        shuffled[i << 1] = decoder[0];
                        shuffled[(i << 1) + 1] = decoder[1];
                        shuffled[(i << 1) + 2] = decoder[2];
                        shuffled[(i << 1) + 3] = decoder[3];
                        i += 2;
                    }
                    return new String(shuffled, 0, dstLength);
                }
                @Override
                public void safeRun() {
                    AdColonyAdListener owner = outer();
                    JSONObject clickData = owner.getAgent().copyJSONObject(owner.displayData);

                    if (owner.impressionData != null) {
                        owner.getAgent().copyJSONEntries(clickData, owner.impressionData);
                    }

                    try {
                        clickData.put(owner.EVENT_KEY_CLICK_SOURCE, decodeChars(new int[] {}, 2).intern());
                    } catch (JSONException e) {
                    }
                    owner.getAgent().copyJSONEntries(clickData, owner.clickData);
                    owner.sendEvent(EVENT_AD_CLICKED, addAdInfo(clickData));
                    owner.clickPending = true;
                }
            });

            if (listener != null) {
                listener.onClicked(ad);
            }
        }

        final AdColonyAdListener outer() {
            return AdColonyAdListener.this;
        }
    }

    final class RewardListenerProxy implements AdColonyRewardListener {

        private AdColonyRewardListener listener;

        RewardListenerProxy(AdColonyRewardListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReward(final AdColonyReward reward) {
            this.outer().onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public void safeRun() {
                    AdColonyAdListener owner = outer();
                    JSONObject data = owner.addAdInfo(owner.getAgent().copyJSONObject(displayData));
                    try {
                        data.put(owner.EVENT_KEY_REWARD, reward.getRewardAmount());
                        data.put(owner.EVENT_KEY_REWARD_TYPE, reward.getRewardName());
                    } catch (JSONException e) {}

                    owner.sendEvent(EVENT_AD_REWARDED, data);
                }
            });

            if (listener != null) {
                listener.onReward(reward);
            }
        }

        final AdColonyAdListener outer() {
            return AdColonyAdListener.this;
        }
    }
}
