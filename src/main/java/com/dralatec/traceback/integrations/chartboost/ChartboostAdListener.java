package com.dralatec.traceback.integrations.chartboost;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.chartboost.sdk.CBImpressionActivity;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ChartboostAdListener extends ConnectorAdListener {

    private static long decodeKey;
    private static char[] decodeTable;
    private static int retryDelay;

    static {
        try {
            decodeKey = 8501356245227596019L;
            char[] cs = new char[759];
            ByteBuffer.wrap(""
                    .getBytes("")).asCharBuffer().get(cs, 0, 759);
            decodeTable = cs;
            retryDelay = 200;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    final class ChartboostDelegateWrapper extends ChartboostDelegate {

        private ChartboostDelegate delegate;

        ChartboostDelegateWrapper(ChartboostDelegate chartboostdelegate) {
            this.delegate = chartboostdelegate;
            if (this.delegate == null) {
                this.delegate = new ChartboostDelegate() {};
            }
        }

        @Override
        public final void didCacheInPlay(final String location) {
            delegate.didCacheInPlay(location);
        }

        @Override
        public final void didCacheInterstitial(final String location) {
            delegate.didCacheInterstitial(location);
        }

        @Override
        public final void didCacheMoreApps(final String location) {
            delegate.didCacheMoreApps(location);
        }

        @Override
        public final void didCacheRewardedVideo(final String location) {
            delegate.didCacheRewardedVideo(location);
        }

        @Override
        public final void didClickInterstitial(final String location) {
            ChartboostAdListener.this.onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    onAdClickedEvent(Advertising.AdType.INTERSTITIAL, location);
                }
            });
            delegate.didClickInterstitial(location);
        }

        @Override
        public final void didClickMoreApps(final String location) {
            ChartboostAdListener.this.onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    onAdClickedEvent(Advertising.AdType.APP_WALL, location);
                }
            });
            delegate.didClickMoreApps(location);
        }

        @Override
        public final void didClickRewardedVideo(final String location) {
            ChartboostAdListener.this.onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    onAdClickedEvent(Advertising.AdType.REWARDED_VIDEO, location);
                }
            });
            delegate.didClickRewardedVideo(location);
        }

        @Override
        public final void didCloseInterstitial(final String location) {
            delegate.didCloseInterstitial(location);
        }

        @Override
        public final void didCloseMoreApps(final String location) {
            delegate.didCloseMoreApps(location);
        }

        @Override
        public final void didCloseRewardedVideo(final String location) {
            delegate.didCloseRewardedVideo(location);
        }

        @Override
        public final void didCompleteRewardedVideo(final String location, final int reward) {
            ChartboostAdListener.this.onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    onRewardedVideoCompleted(Advertising.AdType.REWARDED_VIDEO, location, reward);
                }
            });
            delegate.didCompleteRewardedVideo(location, reward);
        }

        @Override
        public final void didDismissInterstitial(final String location) {
            ChartboostAdListener.this.onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    onAdDismissedEvent(Advertising.AdType.INTERSTITIAL, location);
                }
            });
            delegate.didDismissInterstitial(location);
        }

        @Override
        public final void didDismissMoreApps(final String location) {
            ChartboostAdListener.this.onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    onAdDismissedEvent(Advertising.AdType.APP_WALL, location);
                }
            });
            delegate.didDismissMoreApps(location);
        }

        @Override
        public final void didDismissRewardedVideo(final String location) {
            ChartboostAdListener.this.onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    onAdDismissedEvent(Advertising.AdType.REWARDED_VIDEO, location);
                }
            });
            delegate.didDismissRewardedVideo(location);
        }

        @Override
        public final void didDisplayInterstitial(final String location) {
            ChartboostAdListener.this.onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    onInterstitialDisplayed(Advertising.AdType.INTERSTITIAL, location);
                }
            });
            delegate.didDisplayInterstitial(location);
        }

        @Override
        public final void didDisplayMoreApps(final String location) {
            ChartboostAdListener.this.onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    onInterstitialDisplayed(Advertising.AdType.APP_WALL, location);
                }
            });
            delegate.didDisplayMoreApps(location);
        }

        @Override
        public final void didDisplayRewardedVideo(final String location) {
            ChartboostAdListener.this.onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    onInterstitialDisplayed(Advertising.AdType.REWARDED_VIDEO, location);
                }
            });
            delegate.didDisplayRewardedVideo(location);
        }

        @Override
        public final void didFailToLoadInPlay(String location, CBError.CBImpressionError error) {
            delegate.didFailToLoadInPlay(location, error);
        }

        @Override
        public final void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            delegate.didFailToLoadInterstitial(location, error);
        }

        @Override
        public final void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
            delegate.didFailToLoadMoreApps(location, error);
        }

        @Override
        public final void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            delegate.didFailToLoadRewardedVideo(location, error);
        }

        @Override
        public final void didFailToRecordClick(String location, CBError.CBClickError error) {
            delegate.didFailToRecordClick(location, error);
        }

        @Override
        public final void didInitialize() {
            delegate.didInitialize();
        }

        @Override
        public final boolean shouldDisplayInterstitial(String location) {
            return delegate.shouldDisplayInterstitial(location);
        }

        @Override
        public final boolean shouldDisplayMoreApps(String location) {
            return delegate.shouldDisplayMoreApps(location);
        }

        @Override
        public final boolean shouldDisplayRewardedVideo(String location) {
            return delegate.shouldDisplayRewardedVideo(location);
        }

        @Override
        public final boolean shouldRequestInterstitial(String location) {
            return delegate.shouldRequestInterstitial(location);
        }

        @Override
        public final boolean shouldRequestMoreApps(String location) {
            return delegate.shouldRequestMoreApps(location);
        }

        @Override
        public final void willDisplayVideo(String location) {
            delegate.willDisplayVideo(location);
        }
    }

    private String advertiserId;
    private JSONObject extraData;
    JSONObject webViewData;
    private Advertising.AdType adType;
    private int adHash;
    private String placement;
    private boolean displayed;
    private boolean layoutListenerAttached = false;
    private Set<Integer> seenHashes = new HashSet<>();
    private SafeRunnable delegateCheckTask;

    ChartboostAdListener(ChartboostConnector chartboostconnector) {
        super(chartboostconnector);
        delegateCheckTask = new SafeRunnable() {
            private final char[] grid = {};
            private final char gridKey = '\u0005';

            // Decodes an entry of this runnable's string table by letter pairs on a cipher grid.
            private String decodeText(String s, byte shift, int length) {
                char[] in = s != null ? s.toCharArray() : null;
                char[] table = grid;
                char key = gridKey;
                char[] out = new char[length];
                if (length % 2 != 0) {
                    length--;
                    out[length] = (char) (in[length] - shift);
                }
                if (length > 1) {
                    for (int i = 0; i < length; i += 2) {
                        char first = in[i];
                        char second = in[i + 1];
                        if (first == second) {
                            out[i] = (char) (first - shift);
                            out[i + 1] = (char) (second - shift);
                        } else {
                            int row1 = CipherGrid.row(first, key);
                            int column1 = CipherGrid.column(first, key);
                            int row2 = CipherGrid.row(second, key);
                            int column2 = CipherGrid.column(second, key);
                            if (column1 == column2) {
                                int nextRow1 = CipherGrid.next(row1, key);
                                int nextRow2 = CipherGrid.next(row2, key);
                                out[i] = table[CipherGrid.index(nextRow1, column1, key)];
                                out[i + 1] = table[CipherGrid.index(nextRow2, column2, key)];
                            } else if (row1 == row2) {
                                int nextColumn1 = CipherGrid.next(column1, key);
                                int nextColumn2 = CipherGrid.next(column2, key);
                                out[i] = table[CipherGrid.index(row1, nextColumn1, key)];
                                out[i + 1] = table[CipherGrid.index(row2, nextColumn2, key)];
                            } else {
                                out[i] = table[CipherGrid.index(row1, column2, key)];
                                out[i + 1] = table[CipherGrid.index(row2, column1, key)];
                            }
                        }
                    }
                }
                return new String(out);
            }

            @Override
            public final void safeRun() {
                if (!installDelegate(false)) {
                    // retry with a doubling delay until it passes 5 seconds, then force the delegate in
                    if (retryDelay < 5000) {
                        ChartboostAdListener.this.postDeplayedOnMainThread(this, retryDelay);
                        retryDelay = retryDelay << 1;
                        return;
                    }
                    LogUtils.LogDebug(decodeText("",
                            (byte) 40, 27).intern(),
                            decodeText("",
                            (byte) 118, 30).intern());
                    installDelegate(true);
                }
            }
        };
        postOnMainThread(delegateCheckTask);
    }

    private Class findSdkClassWithFieldType(Class fieldType, int modifiersToExclude) {
        for (char c = 'a'; c <= 'z'; c++) {
            Class sdkClass;
            try {
                sdkClass = Class.forName((new StringBuilder()).append(Chartboost.class.getPackage().getName())
                        .append(decodeString(320, 1, '\0').intern()).append(c).toString());
                if (getAgent().getFirstFieldOfType(sdkClass, fieldType, 0, modifiersToExclude) == null) {
                    continue;
                }
            } catch (ClassNotFoundException classnotfoundexception) {
                continue;
            }
            return sdkClass;
        }
        return null;
    }

    // Decodes an entry of the class's string table.
    private static String decodeString(int offset, int count, char pSeed) {
        char[] result = new char[count];
        for (int i = 0; i < count; ++i) {
            result[i] = (char) (decodeTable[offset + i] ^ i * decodeKey ^ pSeed);
        }
        return new String(result);
    }

    private static String findJsonValue(JSONArray jsonarray, String s, String s1) {
        for (int i = 0; i < jsonarray.length(); i++) {
            JSONObject jsonobject = jsonarray.optJSONObject(i);
            if (jsonobject != null
                    && jsonobject.optString(decodeString(496, 4, '\u6264').intern()).equals(s)
                    && jsonobject.optString(decodeString(500, 4, '\0').intern()).equals(s1)) {
                return jsonobject.optString(decodeString(504, 5, '\0').intern());
            }
        }
        return null;
    }

    private JSONObject findAdJsonObject(Object target, int depth, Set<Object> visited) {
        if (depth != 7 && target != null && !visited.contains(target)) {
            if (depth > 0 && target instanceof Activity) {
                return null;
            }
            visited.add(target);
            for (Field field : getAgent().getFields(target, true)) {
                JSONObject jsonobject;
                try {
                    field.setAccessible(true);
                    if (field.getType().equals(JSONObject.class)) {
                        jsonobject = (JSONObject) field.get(target);
                        if (jsonobject != null && jsonobject.has(decodeString(199, 6, '\u5d60').intern())
                                && !seenHashes.contains(jsonobject.optString(decodeString(205, 5, '\0').intern())
                                .hashCode())) {
                            seenHashes.add(jsonobject.optString(decodeString(205, 5, '\0').intern()).hashCode());
                            return jsonobject;
                        }
                        jsonobject = null;
                    } else if (field.get(target) instanceof WeakReference
                            && ((WeakReference) field.get(target)).get() != null) {
                        jsonobject = findAdJsonObject(((WeakReference) field.get(target)).get(), depth + 1, visited);
                    } else if (field.get(target) != null
                            && field.get(target).getClass().getName().startsWith(decodeString(210, 15, '\0').intern())) {
                        jsonobject = findAdJsonObject(field.get(target), depth + 1, visited);
                    } else {
                        jsonobject = null;
                    }
                } catch (IllegalAccessException e) {
                    LogUtils.LogError(decodeString(50, 27, '\0').intern(),
                            new StringBuilder().append(decodeString(225, 7, '\ubc6e').intern())
                            .append(e.getLocalizedMessage()).toString());
                    continue;
                }
                if (jsonobject != null) {
                    return jsonobject;
                }
            }
            return null;
        }
        return null;
    }

    private JSONObject buildEventData(JSONObject jsonobject, int adHash, Advertising.AdType adtype, String location) {
        try {
            if (adtype == Advertising.AdType.INTERSTITIAL && extraData != null) {
                getAgent().copyJSONEntries(jsonobject, extraData);
            }
            jsonobject.put(decodeString(582, 7, '\0').intern(), advertiserId);
            jsonobject.put(decodeString(589, 10, '\ub9b9').intern(), location);
            jsonobject.put(EVENT_KEY_AD_TYPE, adtype.getValue());
            jsonobject.put(EVENT_KEY_AD_HASH, Integer.toHexString(adHash));
            jsonobject.put(EVENT_KEY_INTEGRATION, decodeString(599, 10, '\0').intern());
            jsonobject.put(EVENT_KEY_IV, getConnector().getConnectorVersion());
            jsonobject.put(EVENT_KEY_SIV, getConnector().getSdkVersion());
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(50, 27, '\0').intern(),
                    new StringBuilder().append(decodeString(609, 27, '\u661d').intern())
                    .append(e.getLocalizedMessage()).toString());
        }
        return jsonobject;
    }

    private void attachLayoutListener(Activity activity) {
        if (layoutListenerAttached) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            layoutListenerAttached = true;
            activity.getWindow().getDecorView().addOnLayoutChangeListener(new AdLayoutChangeListener(this));
        }
    }

    private void onAdDismissedEvent(Advertising.AdType adtype, String location) {
        if (displayed) {
            LogUtils.LogDebug(decodeString(50, 27, '\0').intern(),
                    new StringBuilder().append(adtype).append(decodeString(572, 10, '\u16f3').intern()).toString());
            displayed = false;
            JSONObject jsonobject = new JSONObject();
            if (webViewData != null) {
                getAgent().copyJSONEntries(jsonobject, webViewData);
            }
            sendEvent(EVENT_AD_CLOSED, buildEventData(jsonobject, adHash, adtype, location));
        }
    }

    private void onRewardedVideoCompleted(Advertising.AdType adtype, String location, int reward) {
        LogUtils.LogDebug(decodeString(50, 27, '\0').intern(),
                new StringBuilder().append(adtype).append(decodeString(550, 16, '\0').intern()).toString());
        JSONObject jsonobject = buildEventData(new JSONObject(), adHash, adtype, location);
        if (reward > 0) {
            try {
                jsonobject.put(decodeString(566, 6, '\ud9eb').intern(), reward);
            } catch (JSONException e) {
                // the reward is optional; the event is sent without it
            }
        }
        if (webViewData != null) {
            getAgent().copyJSONEntries(jsonobject, webViewData);
        }
        sendEvent(EVENT_VIDEO_COMPLETED, jsonobject);
    }

    private void onWebChromeClientEvent(JSONObject jsonobject) {
        try {
            JSONObject params = jsonobject.optJSONObject(EVENT_KEY_WCC_PARAMS);
            jsonobject.remove(EVENT_KEY_WCC_PARAMS);
            if (params == null) {
                return;
            }
            if (!params.optString(EVENT_KEY_WCC_METHOD_NAME).equals(WCC_METHOD_ON_JS_PROMPT)) {
                return;
            }
            String message = params.optString(EVENT_KEY_WCC_MESSAGE);
            String s1 = new JSONObject(message).optString(decodeString(31, 9, '\u4734').intern());
            if (!decodeString(40, 7, '\u0d77').intern().equals(s1)) {
                return;
            }
            jsonobject.put(EVENT_KEY_CLICK_SOURCE, decodeString(47, 3, '\0').intern());
            if (webViewData != null) {
                getAgent().copyJSONEntries(jsonobject, webViewData);
            }
            sendEvent(EVENT_AD_CLICKED, buildEventData(jsonobject, adHash, adType, placement));
        } catch (JSONException e) {
            getAgent().sendErrorForIntegration(decodeString(50, 27, '\0').intern(),
                    decodeString(77, 34, '\u54f8').intern(), decodeString(111, 10, '\0').intern(), e);
        }
    }

    final boolean installDelegate(boolean force) {
        if (getChartboostInstance() == null && findChartboostFieldValue() == null
                && findSharedPreferencesFieldValue() == null) {
            return false;
        }
        if ((Chartboost.getDelegate() == null && force)
                || (Chartboost.getDelegate() != null
                && !(Chartboost.getDelegate() instanceof ChartboostDelegateWrapper))) {
            LogUtils.LogDebug(decodeString(50, 27, '\0').intern(), decodeString(232, 39, '\u7adc').intern());
            Chartboost.setDelegate(new ChartboostDelegateWrapper((ChartboostDelegate) Chartboost.getDelegate()));
            sendEvent(EVENT_START_DISPLAY_TIMER, new JSONObject());
        }
        postOnConnectorThread(new SafeRunnable() {
            private final long key = -6795315842545716562L;

            // Decodes an entry of this runnable's string table.
            private String decodeText(String s) {
                char[] in = s != null ? s.toCharArray() : null;
                char[] out = CharCipher.transform(key, in);
                for (int i = 4; i < out.length; i++) {
                    out[i] = (char) (out[i] ^ out[i % 4] ^ (i - 4) * key);
                }
                return new String(out, 4, out.length - 4);
            }

            @Override
            public final void safeRun() {
                if (advertiserId == null) {
                    SharedPreferences sharedPreferences = ChartboostAdListener.this.getContext()
                            .getSharedPreferences(decodeText("")
                            .intern(), 0);
                    advertiserId = sharedPreferences.getString(decodeText("")
                            .intern(), null);
                    if (advertiserId == null) {
                        Class mediationClass = findChartboostMediationClass();
                        if (mediationClass != null) {
                            advertiserId = ChartboostAdListener.this.getAgent()
                                    .getFirstString(mediationClass,
                                    decodeText("")
                                    .intern());
                            LogUtils.LogDebug(decodeText("")
                                    .intern(),
                                    new StringBuilder()
                                    .append(decodeText("")
                                    .intern()).append(advertiserId).toString());
                        }
                    }
                }
            }
        });
        return Chartboost.getDelegate() != null && Chartboost.getDelegate() instanceof ChartboostDelegateWrapper;
    }

    private static JSONObject createActivityListenerConfig() {
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put(decodeString(121, 14, '\u9b57').intern(), CBImpressionActivity.class.getName());
            jsonobject.put(decodeString(135, 14, '\0').intern(), decodeString(1, 30, '\0').intern());
            jsonobject.put(decodeString(149, 18, '\0').intern(), true);
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(50, 27, '\0').intern(),
                    new StringBuilder().append(decodeString(167, 29, '\u121d').intern()).append(e)
                    .append(decodeString(196, 3, '\uc90c').intern()).append(e.getLocalizedMessage()).toString());
        }
        return jsonobject;
    }

    private void onAdClickedEvent(Advertising.AdType adtype, String location) {
        LogUtils.LogDebug(decodeString(50, 27, '\0').intern(),
                new StringBuilder().append(adtype).append(decodeString(509, 11, '\0').intern()).toString());
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put(EVENT_KEY_CLICK_SOURCE, decodeString(520, 3, '\0').intern());
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(50, 27, '\0').intern(),
                    new StringBuilder().append(decodeString(523, 27, '\u4ecb').intern())
                    .append(e.getLocalizedMessage()).toString());
        }
        if (webViewData != null) {
            getAgent().copyJSONEntries(jsonobject, webViewData);
        }
        sendEvent(EVENT_AD_CLICKED, buildEventData(jsonobject, adHash, adtype, location));
    }

    private static Chartboost getChartboostInstance() {
        try {
            Field[] fields = Chartboost.class.getDeclaredFields();
            int overallIndex = 0;
            while (overallIndex < fields.length) {
                Field field = fields[overallIndex];
                if (field.getType().equals(Chartboost.class)) {
                    field.setAccessible(true);
                    return (Chartboost) field.get(null);
                }
                overallIndex++;
            }
        } catch (IllegalAccessException e) {
            LogUtils.LogError(decodeString(50, 27, '\0').intern(),
                    (new StringBuilder()).append(decodeString(271, 49, '\ue4a8').intern()).append(
                    e.getLocalizedMessage()).toString());
        }
        return null;
    }

    private void onInterstitialDisplayed(Advertising.AdType adtype, String location) {
        LogUtils.LogDebug(decodeString(50, 27, '\0').intern(),
                new StringBuilder().append(adtype).append(decodeString(321, 13, '\0').intern()).toString());
        displayed = true;
        adType = adtype;
        adHash = (int) (Math.random() * Integer.MAX_VALUE);
        placement = location;
        extraData = null;
        if (adtype == Advertising.AdType.INTERSTITIAL) {
            Field field = getAgent().getFirstFieldWithPrefix(Chartboost.class, decodeString(636, 24, '\u9936').intern());
            if (field != null) {
                try {
                    field.setAccessible(true);
                    Object chartboost;
                    if (getChartboostInstance() == null) {
                        chartboost = findChartboostFieldValue();
                    } else {
                        chartboost = null;
                    }
                    Object fieldValue = field.get(chartboost);
                    if (fieldValue != null) {
                        Field responseField = getAgent()
                                .getFirstFieldWithPrefix(fieldValue.getClass(), decodeString(660, 28, '\0').intern());
                        if (responseField != null) {
                            responseField.setAccessible(true);
                            Object response = responseField.get(fieldValue);
                            JSONObject jsonobject = new JSONObject(response.toString());
                            if (jsonobject.optInt(decodeString(199, 6, '\u5d60').intern()) == 200) {
                                extraData = new JSONObject();
                                extraData.put(decodeString(688, 17, '\0').intern(),
                                        jsonobject.getString(decodeString(705, 2, '\0').intern()));
                                String url = jsonobject.getString(decodeString(334, 4, '\uc951').intern());
                                if (url.contains(decodeString(338, 3, '\u21be').intern())) {
                                    extraData.put(EVENT_KEY_DESTINATION_URL, url);
                                }
                                extraData.put(EVENT_KEY_AD_PACKAGE,
                                        getAgent().extractPackageNameFromString(
                                        jsonobject.getString(decodeString(334, 4, '\uc951').intern())));
                                extraData.put(decodeString(707, 12, '\0').intern(),
                                        new JSONObject(jsonobject.getString(decodeString(719, 8, '\ub499').intern()))
                                        .getString(decodeString(727, 11, '\u0c9e').intern()));
                            }
                        }
                    }
                } catch (Exception e) {
                    getAgent().sendErrorForIntegration(decodeString(50, 27, '\0').intern(),
                            new StringBuilder().append(decodeString(738, 21, '\ua29d').intern())
                            .append(e.getLocalizedMessage()).toString(), decodeString(111, 10, '\0').intern(), e);
                }
            }
        }
        sendEvent(EVENT_AD_DISPLAYED, buildEventData(new JSONObject(), adHash, adtype, location));
        if (extraData != null && extraData.has(EVENT_KEY_DESTINATION_URL)) {
            sendEvent(EVENT_IMP_EXTRA, buildEventData(new JSONObject(), adHash, adtype, location));
        }
        webViewData = null;
        WebView webview = getAgent().getAdWebViewFromActivity(getAgent().getCurrentActivity(), -1, null);
        if (webview != null) {
            JSONObject adJson = findAdJsonObject(webview, 0, new HashSet<Object>());
            if (adJson != null) {
                webViewData = new JSONObject();
                String url = adJson.optString(decodeString(334, 4, '\uc951').intern());
                if (!TextUtils.isEmpty(url) && url.contains(decodeString(338, 3, '\u21be').intern())) {
                    try {
                        webViewData.put(EVENT_KEY_DESTINATION_URL, url);
                        sendImpressionExtra();
                    } catch (JSONException jsonexception) {
                        // no destination url to report
                    }
                } else {
                    try {
                        webViewData.put(decodeString(341, 11, '\0').intern(),
                                adJson.optJSONObject(decodeString(352, 6, '\ub029').intern())
                                .optJSONArray(decodeString(341, 11, '\0').intern()));
                    } catch (Exception exception) {
                        getAgent().sendErrorForIntegration(decodeString(50, 27, '\0').intern(),
                                decodeString(358, 25, '\uefaa').intern(), decodeString(111, 10, '\0').intern(), exception);
                    }
                    try {
                        JSONArray trackingEntries = adJson.optJSONObject(decodeString(383, 7, '\u8a9a').intern())
                                .optJSONArray(decodeString(390, 8, '\u2f91').intern());
                        String advertiserDomain = findJsonValue(trackingEntries, decodeString(398, 9, '\u61d7').intern(),
                                decodeString(407, 5, '\u2ed4').intern());
                        if (!TextUtils.isEmpty(advertiserDomain) && !advertiserDomain.equals(decodeString(412, 14, '\u1ec0').intern())) {
                            try {
                                webViewData.put(EVENT_KEY_ADVERTISER_ID, advertiserDomain);
                                webViewData.put(EVENT_KEY_ADVERTISER_ID_TYPE,
                                        Advertising.AdvertiserIdType.DOMAIN.getValue());
                                webViewData.put(EVENT_KEY_ADVERTISER_ID_SOURCE, decodeString(398, 9, '\u61d7').intern());
                            } catch (JSONException jsonexception) {
                                // the advertiser entries are optional
                            }
                            sendImpressionExtra();
                            return;
                        }
                        String value = findJsonValue(trackingEntries, decodeString(426, 6, '\ua9ad').intern(),
                                decodeString(407, 5, '\u2ed4').intern());
                        if (TextUtils.isEmpty(value)) {
                            getAgent().sendErrorForIntegration(decodeString(50, 27, '\0').intern(),
                                    decodeString(432, 14, '\uc263').intern(), decodeString(111, 10, '\0').intern(), null);
                            if (!webViewData.has(decodeString(341, 11, '\0').intern())) {
                                return;
                            }
                            sendImpressionExtra();
                            return;
                        }
                        String valueEncoding = findJsonValue(trackingEntries, decodeString(446, 8, '\u2aa2').intern(),
                                decodeString(407, 5, '\u2ed4').intern());
                        String scriptArgument = decodeString(454, 6, '\0').intern().equals(valueEncoding)
                                ? new String(Base64.decode(value, Base64.DEFAULT)) : value;
                        callUtilsJsFunction(new UtilsJsResultHandler(this), decodeString(460, 11, '\0').intern(), scriptArgument);
                    } catch (Exception exception) {
                        getAgent().sendErrorForIntegration(decodeString(50, 27, '\0').intern(),
                                decodeString(471, 25, '\0').intern(), decodeString(111, 10, '\0').intern(), exception);
                    }
                }
            }
        }
    }

    private Object findChartboostFieldValue() {
        try {
            Class localClass = findSdkClassWithFieldType(Chartboost.class, 0);
            if (localClass != null) {
                Field[] arrayOfField;
                arrayOfField = localClass.getDeclaredFields();
                int overallIndex = 0;
                while (overallIndex < arrayOfField.length) {
                    if (arrayOfField[overallIndex].getType().equals(
                            Chartboost.class)) {
                        arrayOfField[overallIndex].setAccessible(true);
                        return arrayOfField[overallIndex].get(null);
                    }
                    overallIndex++;
                }
            }
        } catch (IllegalAccessException localIllegalAccessException) {
            LogUtils.LogError(decodeString(50, 27, '\0').intern(),
                    new StringBuilder().append(decodeString(271, 49, '\ue4a8').intern()).append(
                            localIllegalAccessException.getLocalizedMessage()).toString());
            return null;
        }
        return null;
    }

    private Object findSharedPreferencesFieldValue() {
        try {
            Class localClass = findSdkClassWithFieldType(
                    SharedPreferences.class, 1);
            if (localClass == null) {
                return null;
            }
            Field[] arrayOfField = localClass.getDeclaredFields();
            int overallIndex = 0;
            while (overallIndex < arrayOfField.length) {
                if (arrayOfField[overallIndex].getType().equals(localClass)) {
                    arrayOfField[overallIndex].setAccessible(true);
                    return arrayOfField[overallIndex].get(null);
                }
                overallIndex++;
            }
        } catch (IllegalAccessException localIllegalAccessException) {
            LogUtils.LogError(decodeString(50, 27, '\0').intern(),
                    new StringBuilder().append(decodeString(271, 49, '\ue4a8').intern()).append(
                            localIllegalAccessException.getLocalizedMessage()).toString());
        }
        return null;
    }

    private Class findChartboostMediationClass() {
        for (char c = 'a'; c <= 'z'; c++) {
            try {
                Class sdkClass = Class.forName((new StringBuilder()).append(Chartboost.class.getPackage().getName())
                        .append(decodeString(320, 1, '\0').intern()).append(c).toString());
                if (getAgent().getFirstFieldOfType(sdkClass, Chartboost.CBMediation.class, 8, 0) != null) {
                    return sdkClass;
                }
            } catch (ClassNotFoundException classnotfoundexception) {
                // no such class for this letter, try the next one
            }
        }
        return null;
    }

    final void sendImpressionExtra() {
        if (displayed) {
            sendEvent(EVENT_IMP_EXTRA, buildEventData(getAgent().copyJSONObject(webViewData), adHash, adType, placement));
        }
    }

    @Override
    public final void destroy() {
        getAgent().removeActivityListener(createActivityListenerConfig());
    }

    @Override
    public final void register() {
        registerForEvent(new StringBuilder().append(EVENT_WEB_CHROME_CLIENT).append(decodeString(0, 1, '\0').intern())
                .append(decodeString(1, 30, '\0').intern()).toString(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject jsonobject, Object... aobj) {
                onWebChromeClientEvent(jsonobject);
            }
        });
        registerForEventOnMainThread(EVENT_ACTIVITY_STARTED, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject jsonobject, Object... aobj) {
                installDelegate(true);
                Activity activity = (Activity) getParam(0, aobj);
                if (activity != null) {
                    attachLayoutListener(activity);
                }
            }
        });
    }

    @Override
    public final void setupListeners() {
        getAgent().setupActivityListener(createActivityListenerConfig());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable undeclared) throws T {
        throw (T) undeclared;
    }
}
