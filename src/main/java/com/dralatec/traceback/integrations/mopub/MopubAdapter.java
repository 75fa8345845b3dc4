package com.dralatec.traceback.integrations.mopub;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mopub.common.AdReport;
import com.mopub.mobileads.BaseHtmlWebView;
import com.mopub.mobileads.MraidActivity;
import com.mopub.mobileads.MraidVideoPlayerActivity;
import com.mopub.mobileads.VastTracker;
import com.mopub.mobileads.VastVideoConfig;
import com.mopub.mraid.MraidBridge;
import com.mopub.mraid.MraidController;
import com.mopub.mraid.TBMraidBridge;
import com.mopub.network.AdResponse;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.JsonResultListener;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.WebViewClientWrapper;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class MopubAdapter extends MoPubAdHelper {

    // Subtracted from every character when decoding the click loader strings
    private static final int URL_CHAR_OFFSET = 176;
    private static long decodeKey = 205432701139724614L;
    private static long receiverKey = -5840211852631582374L;
    private static char[] callbackChars = {};
    private static char[] encodedChars;

    static {
        try {
            char[] chars = new char[643];
            ByteBuffer.wrap(""
                    .getBytes("")).asCharBuffer().get(chars, 0, 643);
            encodedChars = chars;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    MopubAdapter(DralatecConnector connector) {
        super(connector);
    }

    String adUnitId;
    String clickThroughUrl;
    JSONObject adData;
    JSONObject responseData;
    JSONObject adResponseJson;
    JSONObject destinationData;
    JSONObject extras;

    private boolean impressionTracked;
    private boolean rendered;
    private Context appContext;
    private BroadcastReceiver receiver;

    final void handleClickEvent(JSONObject data, WebView webView, WebViewClientWrapper webViewClient) {
        if (!wasWebViewClicked(webView, webViewClient)) {
            return;
        }
        String clickUrl = data.optString(EVENT_KEY_CLICK_URL);
        // Clicks leading to these destinations are not reported
        if (!TextUtils.isEmpty(clickUrl)
                && (clickUrl.startsWith(decodeString('\0', 13, 44).intern())
                || clickUrl.startsWith(decodeString('\0', 22, 57).intern())
                || clickUrl.startsWith(decodeString('\u3889', 32, 79).intern())
                || clickUrl.startsWith(decodeString('\u71f2', 18, 111).intern())
                || clickUrl.startsWith(decodeString('\u264e', 16, 129).intern()))) {
            return;
        }
        handleClick(data);
    }

    private boolean wasWebViewClicked(WebView webView, WebViewClientWrapper webViewClient) {
        try {
            String className = webView.getClass().getName();
            if (className.contains(decodeString('\uee30', 5, 145).intern())) {
                WebViewClient wrappedClient = webViewClient.getWrappedWebViewClient();
                Field mraidField = getAgent().getFirstFieldOfType(wrappedClient, MraidBridge.class);
                return TBMraidBridge.isClicked((MraidBridge) mraidField.get(wrappedClient));
            }
            if (webView instanceof BaseHtmlWebView) {
                return ((BaseHtmlWebView) webView).wasClicked();
            }
        } catch (Exception clickEx) {
            getAgent().sendErrorForIntegration(decodeString('\u3cf1', 36, 150).intern(),
                    decodeString('\u8edb', 40, 186).intern() + clickEx.getLocalizedMessage(),
                    decodeString('\0', 5, 226).intern(), clickEx);
        }

        return false;
    }

    // Decodes a string from the shared character table
    private static String decodeString(char key, int length, int offset) {
        char[] result = new char[length];
        for (int index = 0; index < length; index++) {
            result[index] = (char) (encodedChars[offset + index] ^ index * decodeKey ^ key);
        }
        return new String(result);
    }

    // Decodes a string used by the click broadcast handler
    private static String decodeReceiverString(String data, String keyPart, char keyMask, String seed, int keyShift) {
        char[] seedChars = seed != null ? seed.toCharArray() : null;
        char[] keyChars = keyPart != null ? keyPart.toCharArray() : null;
        char[] dataChars = data != null ? data.toCharArray() : null;
        char[] state = seedChars.clone();
        char[] key = keyChars.clone();
        state[0] ^= keyMask;
        key[2] += (char) keyShift;
        int length = dataChars.length;
        char[] result = new char[length];
        for (int index = 0; index < length; index++) {
            StringKeyMixer.mix(state, key, index);
            result[index] = (char) (dataChars[index] ^ state[(index + 3) % 4] ^ receiverKey);
        }
        return new String(result);
    }

    // Decodes a string used by the JS callback of the video ad
    private static String decodeCallbackString(String flags, int[] params, boolean reverse) {
        byte[] flagBytes;
        try {
            flagBytes = flags != null ? flags.getBytes("") : null;
        } catch (UnsupportedEncodingException encodingEx) {
            throw rethrow(encodingEx);
        }
        int start = params[0];
        int length = params[1];
        int shift = params[2];
        int rotation = params[3];
        char[] chars = new char[length];
        System.arraycopy(callbackChars, start, chars, 0, length);
        if (flagBytes != null) {
            char[] decoded = new char[length];
            char previous = '\0';
            for (int index = 0; index < length; index++) {
                if (flagBytes[index] == 1) {
                    decoded[index] = (char) ((chars[index] << 1) + 1 - previous);
                } else {
                    decoded[index] = (char) ((chars[index] << 1) - previous);
                }
                previous = decoded[index];
            }
            chars = decoded;
        }
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(chars, 0, copy, 0, length);
            System.arraycopy(copy, 0, chars, length - rotation, rotation);
            System.arraycopy(copy, rotation, chars, 0, length - rotation);
        }
        if (reverse) {
            char[] reversed = new char[length];
            for (int index = 0; index < length; index++) {
                reversed[index] = chars[length - index - 1];
            }
            chars = reversed;
        }
        if (shift > 0) {
            for (int index = 0; index < length; index++) {
                chars[index] -= shift;
            }
        }
        return new String(chars);
    }

    // Decodes a string used when loading the extras url into the web view
    private static String decodeUrlPart(String data, int shift, int rotation, int length, boolean reverse) {
        char[] chars = data != null ? data.toCharArray() : null;
        char[] result = new char[length];
        for (int index = 0; index < length; index++) {
            result[index] = (char) (chars[index] + shift);
            result[index] -= URL_CHAR_OFFSET;
        }
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(result, 0, copy, 0, length);
            System.arraycopy(copy, 0, result, length - rotation, rotation);
            System.arraycopy(copy, rotation, result, 0, length - rotation);
        }
        if (reverse) {
            char[] reversed = new char[length];
            for (int index = 0; index < length; index++) {
                reversed[index] = result[length - index - 1];
            }
            result = reversed;
        }
        return new String(result);
    }

    final void registerClickReceiver(final Context context) {
        appContext = context;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(decodeString('\ue1f1', 35, 9).intern());

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onCallbackReceived(new CallbackSafeRunnable() {
                    @Override
                    public void safeRun() {
                        JSONObject data = getAgent().copyJSONObject(adData);
                        try {
                            data.put(EVENT_KEY_CLICK_URL, clickThroughUrl);
                        } catch (JSONException jsonExi) {
                            LogUtils.LogError(decodeReceiverString("",
                                    "", '\0', "", 0).intern(),
                                    decodeReceiverString("",
                                    "", '\0', "", 1644938365).intern() + jsonExi.getLocalizedMessage());
                            handleClick(data);
                            return;
                        }
                        handleClick(data);
                    }
                });
            }
        };
        LocalBroadcastManager.getInstance(appContext).registerReceiver(receiver, intentFilter);
    }

    final void loadAdResponse(MraidActivity mraidActivity, final Runnable callback) {
        try {
            Field controllerField = getAgent().getFirstFieldOfType(mraidActivity.getClass(), MraidController.class, false);
            controllerField.setAccessible(true);

            MraidController controller = (MraidController) controllerField.get(mraidActivity);
            Field adReportField = getAgent().getFirstFieldOfType(MraidController.class, AdReport.class);
            adReportField.setAccessible(true);
            final AdReport report = (AdReport) adReportField.get(controller);

            Field adResponseField = getAgent().getFirstFieldOfType(report, AdResponse.class);
            adResponseField.setAccessible(true);
            final AdResponse adResponse = (AdResponse) adResponseField.get(report);

            loadAdJs(adResponse, new JsonResultListener() {
                @Override
                public void onResult(JSONObject jsonResponse) {
                    adUnitId = adResponse.getAdUnitId();
                    responseData = jsonResponse;
                    adResponseJson = buildImpressionEvent(adResponse);
                    extras = jsonResponse;

                    String clickUrl = extractClickUrl(adResponse.getStringBody());
                    if (clickUrl == null) {
                        for (String url : collectTrackingUrls(adResponse)) {
                            clickUrl = extractDecodedParam(url);
                            if (clickUrl != null) {
                                break;
                            }
                        }
                    }

                    if (jsonResponse.has(EVENT_KEY_DESTINATION_URL)) {
                        destinationData = splitUrlFields(jsonResponse);
                    } else if (destinationData == null) {
                        destinationData = buildQueryParamEvent(clickUrl, adResponse.getClickTrackingUrl());
                    }

                    callback.run();
                }
            });
        } catch (Exception reportEx) {
            getAgent().sendErrorForIntegration(decodeString('\u3cf1', 36, 150).intern(),
                    decodeString('\ue037', 43, 266).intern() + reportEx.getLocalizedMessage(),
                    decodeString('\0', 5, 226).intern(), reportEx);
            callback.run();
        }
    }

    static VastVideoConfig getVastVideoConfig(Activity activity) {
        Serializable serializable = activity.getIntent().getExtras().getSerializable(decodeString('\0', 17, 553).intern());
        if (serializable == null) {
            serializable = activity.getIntent().getExtras().getSerializable(decodeString('\0', 24, 570).intern());
        }
        if (serializable instanceof VastVideoConfig) {
            return (VastVideoConfig) serializable;
        }
        return null;
    }

    private static String extractClickUrl(String content) {
        String marker = decodeString('\0', 13, 594).intern();
        if (!content.contains(marker)) {
            return null;
        }

        int i = content.indexOf(marker);
        content = content.substring(Math.max(0, i - 10), Math.min(content.length(), i + 1000));
        Pattern pattern = Pattern.compile(decodeString('\ue0d0', 36, 607).intern());
        Matcher matcher = pattern.matcher(content);
        if (!matcher.matches()) {
            return null;
        }
        return matcher.group(1);
    }

    final void setupVastVideo(MraidVideoPlayerActivity videoPlayerActivity, VastVideoConfig vastVideoConfig, final Runnable callback) {
        try {
            responseData = new JSONObject();
            responseData.put(decodeString('\0', 8, 309).intern(),
                    videoPlayerActivity.getIntent().getExtras().getString(decodeString('\0', 21, 317).intern()));

            if (vastVideoConfig == null) {
                responseData.put(decodeString('\0', 10, 451).intern(),
                        videoPlayerActivity.getIntent().getExtras().getString(decodeString('\0', 9, 470).intern()));
            } else {
                adResponseJson = new JSONObject();
                final JSONArray urlArray = new JSONArray();
                for (VastTracker tracker : vastVideoConfig.getImpressionTrackers()) {
                    String trackerUrl = null;
                    try {
                        Field trackerUrlField = getAgent().getFirstFieldOfType(VastTracker.class, String.class);
                        trackerUrl = (String) trackerUrlField.get(tracker);
                    } catch (Exception trackerEx) {
                        getAgent().sendErrorForIntegration(decodeString('\u3cf1', 36, 150).intern(),
                                decodeString('\0', 36, 338).intern() + trackerEx.getLocalizedMessage(),
                                decodeString('\0', 5, 226).intern(), trackerEx);
                    }

                    if (trackerUrl == null) {
                        continue;
                    }

                    if (adUnitId == null) {
                        Uri trackerUri = Uri.parse(trackerUrl);
                        String adUnitIdParam = trackerUri.getQueryParameter(decodeString('\0', 9, 374).intern());
                        if (adUnitIdParam != null) {
                            adUnitId = adUnitIdParam;
                        }
                        String cbValue = trackerUri.getQueryParameter(decodeString('\uf904', 12, 383).intern());
                        responseData.put(decodeString('\uf898', 9, 0).intern(), cbValue);
                    }

                    urlArray.put(trackerUrl);
                    if (trackerUrl.startsWith(decodeString('\0', 20, 395).intern())
                            || trackerUrl.startsWith(decodeString('\0', 21, 415).intern())) {
                        String clickUrl = vastVideoConfig.getClickThroughUrl();
                        if (destinationData == null) {
                            destinationData = buildQueryParamEvent(trackerUrl, clickUrl);
                        }
                    }
                }

                responseData.put(decodeString('\uaa99', 15, 436).intern(), vastVideoConfig.getDspCreativeId());
                responseData.put(decodeString('\0', 10, 451).intern(), vastVideoConfig.getNetworkMediaFileUrl());
                adResponseJson.put(decodeString('\ufd04', 9, 461).intern(), urlArray);
                clickThroughUrl = vastVideoConfig.getClickThroughUrl();

                if (responseData.has(decodeString('\uf898', 9, 0).intern())) {
                    callback.run();
                    return;
                }
                String clickUrl = vastVideoConfig.getClickThroughUrl();
                if (!TextUtils.isEmpty(clickUrl)) {
                    JSONObject destData = new JSONObject();
                    try {
                        destData.put(EVENT_KEY_DESTINATION_URL, clickUrl);
                    } catch (JSONException jsonExi) {
                        // the destination object is stored even without the url
                    }
                    destinationData = destData;
                }
                urlArray.put(vastVideoConfig.getClickThroughUrl());
                callUtilsJsFunction(new JsCallback() {
                    @Override
                    public void onResult(String traceBackInfoString) {
                        try {
                            JSONObject traceBackInfo = new JSONObject(traceBackInfoString);
                            if (traceBackInfo.has(decodeCallbackString("", new int[]{}, false).intern())) {
                                String traceBackError = (String) traceBackInfo.remove(decodeCallbackString("", new int[]{}, false)
                                        .intern());
                                getAgent().sendErrorForIntegration(decodeCallbackString("",
                                        new int[]{}, true).intern(), traceBackError,
                                        decodeCallbackString("", new int[]{}, true).intern(), null, traceBackInfo);
                            } else {
                                getAgent().copyJSONEntries(responseData, traceBackInfo);
                                if (adUnitId == null
                                        && responseData.has(decodeCallbackString("\u0001\u0001\u0001\u0001\u0001\u0001", new int[]{}, false)
                                        .intern())) {
                                    adUnitId = responseData.optString(decodeCallbackString("\u0001\u0001\u0001\u0001\u0001\u0001", new int[]{}, false)
                                            .intern(), null);
                                }
                            }
                        } catch (Exception e) {
                            getAgent().sendErrorForIntegration(decodeCallbackString("",
                                    new int[]{}, true).intern(),
                                    decodeCallbackString("",
                                    new int[]{}, false).intern(),
                                    decodeCallbackString("", new int[]{}, true).intern(), e);
                        }
                        callback.run();
                    }

                    @Override
                    public void onError(String message) {
                        getAgent().sendErrorForIntegration(decodeCallbackString("",
                                new int[]{}, true).intern(), message,
                                decodeCallbackString("", new int[]{}, true).intern(), null);
                        callback.run();
                    }
                }, decodeString('\u7236', 20, 533).intern(), urlArray.toString());
                return;
            }

        } catch (Exception vastEx) {
            getAgent().sendErrorForIntegration(decodeString('\u3cf1', 36, 150).intern(),
                    decodeString('\u5bf6', 54, 479).intern() + vastEx.getLocalizedMessage(),
                    decodeString('\0', 5, 226).intern(), vastEx);
        }
        callback.run();
    }

    final void onAdShown(final JSONObject showIntegrationObject, final Activity launchingActivity) {
        destinationData = null;
        impressionTracked = false;
        rendered = false;
        extras = null;
        responseData = null;

        openAd(launchingActivity, new SafeRunnable() {
            @Override
            public void safeRun() {
                if (destinationData != null) {
                    getAgent().copyJSONEntries(destinationData, showIntegrationObject, true);
                }

                adData = getAgent().copyJSONObject(showIntegrationObject, true);
                getAgent().copyJSONEntries(showIntegrationObject, adResponseJson);
                sendEvent(EVENT_AD_DISPLAYED, fillEventDetails(showIntegrationObject, getAdType(), adUnitId, responseData));

                rendered = true;
                if (destinationData != null && !impressionTracked) {
                    impressionTracked = true;
                    JSONObject data = getAgent().copyJSONObject(destinationData);
                    sendEvent(EVENT_IMP_EXTRA, fillEventDetails(data, getAdType(), adUnitId, responseData));
                }
            }
        });
    }

    final void onVideoCompleted() {
        try {
            JSONObject data = getAgent().copyJSONObject(adData);
            if (destinationData != null) {
                getAgent().copyJSONEntries(data, destinationData);
            }

            sendEvent(EVENT_VIDEO_COMPLETED, fillEventDetails(data, getAdType(), adUnitId, responseData));
        } catch (Exception ex) {
            getAgent().sendErrorForIntegration(decodeString('\u3cf1', 36, 150).intern(),
                    decodeString('\0', 35, 231).intern(),
                    decodeString('\0', 5, 226).intern(), ex);
        }
    }

    final boolean handleImpression(final JSONObject data) {
        if (!data.has(EVENT_KEY_SOURCE_URL)
                && !data.has(EVENT_KEY_FINAL_URL)
                && !data.has(EVENT_KEY_DESTINATION_URL)
                && !data.has(EVENT_KEY_ADVERTISER_ID)
                && !data.has(EVENT_KEY_EMPTY)) {
            return false;
        }

        destinationData = getAgent().copyJSONObject(data, true);

        if (!impressionTracked && rendered) {
            impressionTracked = true;
            sendEvent(EVENT_IMP_EXTRA, fillEventDetails(data, getAdType(), adUnitId, responseData));
        }

        return true;
    }

    final void handleClick(final JSONObject data) {
        if (destinationData != null) {
            getAgent().copyJSONEntries(data, destinationData);
        }
        sendEvent(EVENT_AD_CLICKED, fillEventDetails(data, getAdType(), adUnitId, responseData));
    }

    abstract void openAd(final Activity launchingActivity, Runnable onImpression);

    abstract Advertising.AdType getAdType();

    abstract boolean isShowing(Activity launchingActivity);

    void handleClose(JSONObject data, final Activity launchingActivity) {
        if (isShowing(launchingActivity)) {
            return;
        }

        if (destinationData != null) {
            getAgent().copyJSONEntries(data, destinationData);
        }
        sendEvent(EVENT_AD_CLOSED, fillEventDetails(data, getAdType(), adUnitId, responseData));
        adUnitId = null;
        clickThroughUrl = null;
        adData = null;

        if (receiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(receiver);
            appContext = null;
            receiver = null;
        }
    }

    final void loadClickUrl(JSONObject data, final WebView webView) {
        if (!handleImpression(data)) {
            if (extras != null) {
                final String clickUrl = extras.optString(decodeString('\uf898', 9, 0).intern());
                if (!TextUtils.isEmpty(clickUrl)) {
                    postOnMainThread(new SafeRunnable() {
                        @Override
                        public void safeRun() {
                            webView.loadUrl(decodeUrlPart("",
                                    275, 13, 38, true).intern() + clickUrl
                                    + decodeUrlPart("", 222, 2, 3, false).intern());
                        }
                    });
                }
            }
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
