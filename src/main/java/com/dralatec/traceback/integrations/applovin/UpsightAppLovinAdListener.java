/*
 * Turns the life cycle of AppLovin ads, using the classes from the com.upsight.mediation package,
 * into connector events: displayed, extra impression data, clicked, closed, rewarded, video
 * started and video completed. register subscribes to local events from two display sources, an
 * interstitial activity and an ad web view, and to activity creation. On those events it uses
 * reflection to find the SDK's private listener fields and, on the main thread, replaces them with
 * the wrapper classes, so SDK callbacks reach this class before they are forwarded to the original
 * listener. Mutable fields carry per-ad state from display through extra data and click to close,
 * and the close handlers reset that state. setupListeners installs the activity and dialog
 * descriptors, and destroy removes descriptors built the same way.
 */
package com.dralatec.traceback.integrations.applovin;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.DralatecConnector;
import com.upsight.mediation.al.adview.ALInterstitialActivity;
import com.upsight.mediation.al.adview.AdViewController;
import com.upsight.mediation.al.adview.AppLovinAdView;
import com.upsight.mediation.al.adview.AppLovinInterstitialAdDialog;
import com.upsight.mediation.al.impl.sdk.AppLovinAdImpl;
import com.upsight.mediation.al.impl.sdk.AppLovinAdServiceImpl;
import com.upsight.mediation.al.sdk.AppLovinAd;
import com.upsight.mediation.al.sdk.AppLovinAdClickListener;
import com.upsight.mediation.al.sdk.AppLovinAdDisplayListener;
import com.upsight.mediation.al.sdk.AppLovinAdRewardListener;
import com.upsight.mediation.al.sdk.AppLovinAdType;
import com.upsight.mediation.al.sdk.AppLovinAdVideoPlaybackListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

final class UpsightAppLovinAdListener extends ConnectorAdListener {
    /**
     * Per-position multiplier in decode. The product is cast to char, so only its low 16 bits take
     * part in the XOR.
     */
    private static final long DECODE_KEY = -6407213625681759076L;
    /**
     * Character table read by decode at an offset. It is set once by the static initializer.
     */
    private static char[] encodedChars;

    static {
        // Reads the string's ISO-8859-1 bytes two at a time as big-endian chars, which is
        // ByteBuffer's default order. Any failure goes through rethrow and surfaces as an
        // initializer error.
        try {
            char[] chars = new char[836];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 836);
            encodedChars = chars;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Ad reported by the interstitial-path callbacks. While it is null, closeAd does nothing, and
     * displayedExtra falls back to lastAd.
     */
    AppLovinAd currentAd = null;
    /**
     * Ad found in the web view on the web-view display path. It is cleared on a web-view close, so
     * extra data arriving later waits in pendingEventData.
     */
    AppLovinAd lastAd = null;

    /**
     * Set when an ALInterstitialActivity is created, and cleared by the interstitial close event.
     * While it is set, displayedWithView reports nothing, so the same ad is not reported twice.
     */
    boolean interstitialShown = false;
    /**
     * Gates clickFromWebView and closedFromWebView to the interval between a web-view display and
     * its close.
     */
    boolean webViewShown = false;

    /**
     * True after an integration click event, so the wrapper's adClicked does not report the same
     * click a second time. It is reset on each interstitial display and on each video start.
     */
    boolean clickHandled = false;
    /**
     * Millisecond time of the last interstitial display event. A non-zero value means a display
     * event is still owed; adShown sends it and sets the value back to 0.
     */
    long lastShownTime = 0;

    /**
     * First String field read from the dialog or ad view controller. buildEventData falls back to
     * a constant when this is null.
     */
    String adHash;

    UpsightAppLovinAdListener(DralatecConnector connector) {
        super(connector);
    }

    /**
     * Set once the extra impression data for the current ad has been scheduled. It blocks further
     * extra sends and findDestinationUrl until a close resets it.
     */
    boolean closePending = false;
    /**
     * Extra data waiting for an ad to be known. findDestinationUrl also fills it with a
     * destination URL.
     */
    JSONObject pendingEventData;
    /**
     * Click URLs handled in the last 100 ms. See shouldHandleUrl.
     */
    private Set<String> trackedUrls = new HashSet<String>();
    private boolean adDisplayed;
    /**
     * Copy of the last extra impression data, without its timestamp. It is passed to
     * copyJSONEntries with later click, close and completion payloads, and cleared when a new
     * display is reported.
     */
    JSONObject extraEventData;

    /**
     * Each wrapper hands the handling of a callback to onCallbackReceived, then forwards the
     * callback to the listener it replaced, if that listener is not null.
     */
    final class DisplayListenerWrapper implements AppLovinAdDisplayListener {
        private AppLovinAdDisplayListener listener;

        DisplayListenerWrapper(AppLovinAdDisplayListener listener) {
            this.listener = listener;
        }

        @Override
        public final void adDisplayed(final AppLovinAd ad) {
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public void safeRun() {
                    adShown(ad);
                }
            });

            if (listener != null) {
                listener.adDisplayed(ad);
            }
        }

        @Override
        public final void adHidden(final AppLovinAd ad) {
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public void safeRun() {
                    closeAd(ad);
                }
            });

            if (listener != null) {
                listener.adHidden(ad);
            }
        }
    }

    final class ClickListenerWrapper implements AppLovinAdClickListener {
        private AppLovinAdClickListener listener;

        ClickListenerWrapper(AppLovinAdClickListener listener) {
            this.listener = listener;
        }

        @Override
        public final void adClicked(final AppLovinAd ad) {
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public void safeRun() {
                    // Incentivized ads get no click event from this path. A click already reported
                    // through the integration click event is also skipped.
                    if (ad.getType().equals(AppLovinAdType.INCENTIVIZED) || clickHandled) {
                        return;
                    }

                    JSONObject data = buildEventData(ad, new JSONObject());
                    if (extraEventData != null) {
                        getAgent().copyJSONEntries(data, extraEventData);
                    }
                    sendEvent(EVENT_AD_CLICKED, data);
                }
            });

            if (listener != null) {
                listener.adClicked(ad);
            }
        }
    }

    final class RewardListenerWrapper implements AppLovinAdRewardListener {
        private AppLovinAdRewardListener listener;

        RewardListenerWrapper(AppLovinAdRewardListener listener) {
            this.listener = listener;
        }

        @Override
        public final void userRewardVerified(final AppLovinAd ad, Map params) {
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public void safeRun() {
                    adShown(ad);
                    sendEvent(EVENT_AD_REWARDED, buildEventData(ad, new JSONObject()));
                }
            });

            if (listener != null) {
                listener.userRewardVerified(ad, params);
            }
        }

        /**
         * The remaining reward callbacks are only forwarded and produce no events.
         */
        @Override
        public final void userOverQuota(AppLovinAd ad, Map params) {
            if (listener != null) {
                listener.userOverQuota(ad, params);
            }
        }

        @Override
        public final void userRewardRejected(AppLovinAd ad, Map params) {
            if (listener != null) {
                listener.userRewardRejected(ad, params);
            }
        }

        @Override
        public final void validationRequestFailed(AppLovinAd ad, int errorCode) {
            if (listener != null) {
                listener.validationRequestFailed(ad, errorCode);
            }
        }

        @Override
        public final void userDeclinedToViewAd(AppLovinAd ad) {
            if (listener != null) {
                listener.userDeclinedToViewAd(ad);
            }
        }
    }

    final class VideoListenerWrapper implements AppLovinAdVideoPlaybackListener {
        private AppLovinAdVideoPlaybackListener listener;

        VideoListenerWrapper(AppLovinAdVideoPlaybackListener listener) {
            this.listener = listener;
        }

        @Override
        public final void videoPlaybackBegan(final AppLovinAd ad) {
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public void safeRun() {
                    // Clearing the flag here lets a click during or after this video be reported
                    // by the wrapper.
                    clickHandled = false;
                    adShown(ad);
                    sendEvent(EVENT_VIDEO_STARTED, buildEventData(ad, new JSONObject()));
                }
            });

            if (listener != null) {
                listener.videoPlaybackBegan(ad);
            }
        }

        @Override
        public final void videoPlaybackEnded(final AppLovinAd ad, double percentViewed, final boolean fullyWatched) {
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public void safeRun() {
                    // Only full views are reported. percentViewed is forwarded but not recorded.
                    if (fullyWatched) {
                        JSONObject data = new JSONObject();
                        if (extraEventData != null) {
                            getAgent().copyJSONEntries(data, extraEventData);
                        }
                        sendEvent(EVENT_VIDEO_COMPLETED, buildEventData(ad, data));
                    }
                }
            });

            if (listener != null) {
                listener.videoPlaybackEnded(ad, percentViewed, fullyWatched);
            }
        }
    }

    // Keeps the shown ad; the first callback after the interstitial activity was displayed sends the display event.
    private void adShown(AppLovinAd ad) {
        currentAd = ad;
        // This may set pendingEventData to a destination URL, which the check below then sends
        // through displayedExtra.
        findDestinationUrl(ad);

        // For example, a display event at time T sets lastShownTime to T. The first callback for
        // that ad then sends the displayed event stamped with T and resets the value to 0, so
        // later reward or video callbacks do not send it again.
        if (lastShownTime > 0L) {
            JSONObject data = buildEventData(ad, new JSONObject());
            try {
                // Overrides the timestamp with the time of the activity display rather than the
                // time of the callback. A JSONException here is ignored.
                data.put(EVENT_KEY_TIMESTAMP, lastShownTime);
            } catch (JSONException e) {}

            // Drops the extra data of the previous ad, so it is not merged into this ad's events.
            extraEventData = null;
            sendEvent(EVENT_AD_DISPLAYED, data);
            lastShownTime = 0L;

            if (pendingEventData != null) {
                displayedExtra(pendingEventData);
            }
        }
    }

    // Decodes an obfuscated string from the character table.
    private static String decode(char key, int length, int offset) {
        // Output char i is table[offset + i] XOR (i * DECODE_KEY) XOR key, kept to 16 bits. For i
        // = 0 the middle term is 0, so the first char is table[offset] XOR key.
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (encodedChars[offset + i] ^ i * DECODE_KEY ^ key);
        }
        return new String(chars);
    }

    /**
     * Sends the closed event with the extra data merged in, using the given ad for the payload. It
     * then resets the per-ad state so the next ad starts fresh.
     */
    final void closeAd(AppLovinAd ad) {
        if (currentAd == null) {
            return;
        }

        LogUtils.LogDebug(decode('\u9c2a', 29, 117).intern(), decode('\u5079', 9, 499).intern());

        JSONObject extra = new JSONObject();
        if (extraEventData != null) {
            getAgent().copyJSONEntries(extra, extraEventData);
        }
        sendEvent(EVENT_AD_CLOSED, buildEventData(ad, extra));

        currentAd = null;
        adHash = null;
        adDisplayed = false;
        closePending = false;
        pendingEventData = null;
    }


    @Override
    public final void register() {
        // Each event name is a base constant, a separator and a source suffix. The suffix used
        // here is the same string that createActivityListener puts in its descriptor. The web-view
        // events below use createDialogListener's suffix.
        registerForEvent(EVENT_INTG_AD_DISPLAYED + decode('\0', 1, 0).intern() + decode('\ue0c4', 32, 1).intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject data, Object... args) {
                // For this event the activity is argument 1.
                Activity activity = (Activity) getParam(1, args);
                // adShown needs this value to send the owed display event.
                lastShownTime = getAgent().currentTimeInMilis();
                clickHandled = false;

                AppLovinAdView adView;
                try {
                    // Reflection finds the activity's AppLovinAdView field. If the view is null,
                    // there is nothing to wrap.
                    Field adViewField = getAgent().getFirstFieldOfType(activity, AppLovinAdView.class);
                    adViewField.setAccessible(true);
                    adView = (AppLovinAdView) adViewField.get(activity);
                    if (adView == null) {
                        return;
                    }

                    final AdViewController adViewController = adView.getAdViewController();
                    Field adDisplayListenerField = getAgent().
                            getFirstFieldOfType(adViewController, AppLovinAdDisplayListener.class);
                    adDisplayListenerField.setAccessible(true);

                    // The listener field and controller are handed to DisplayWrapTask, which is
                    // posted to the main thread.
                    postOnMainThread(new DisplayWrapTask(UpsightAppLovinAdListener.this,
                            adDisplayListenerField, adViewController));
                } catch (Exception e) {
                    // A failure is reported to the agent and not rethrown, so other handlers keep
                    // working.
                    getAgent().sendErrorForIntegration(decode('\u9c2a', 29, 117).intern(), decode('\0', 28, 363).intern()
                            + e.getLocalizedMessage(), decode('\u7398', 8, 217).intern(), e);
                }
            }
        });
        registerForEvent(EVENT_INTG_AD_DISPLAYED_EXTRA + decode('\0', 1, 0).intern() + decode('\ue0c4', 32, 1).intern(), new LocalEvent() {
            @Override
            public void onEvent(final JSONObject data, Object... args) {
                displayedExtra(data);
            }
        });

        registerForEvent(EVENT_INTG_AD_CLICKED + decode('\0', 1, 0).intern() + decode('\ue0c4', 32, 1).intern(), new LocalEvent() {
            @Override
            public void onEvent(final JSONObject data, Object... args) {
                // The flag is set before the URL filter, so even a filtered or duplicate URL stops
                // the wrapper's adClicked from reporting.
                clickHandled = true;

                if (!shouldHandleUrl(data.optString(EVENT_KEY_CLICK_URL))) {
                    return;
                }

                LogUtils.LogDebug(decode('\u9c2a', 29, 117).intern(), decode('\0', 10, 489).intern());

                if (extraEventData != null) {
                    getAgent().copyJSONEntries(data, extraEventData);
                }
                // currentAd may be null here. buildEventData then leaves out the ad fields and
                // defaults the type to interstitial.
                sendEvent(EVENT_AD_CLICKED, buildEventData(currentAd, data));
            }
        });
        registerForEvent(EVENT_INTG_AD_CLOSED + decode('\0', 1, 0).intern() + decode('\ue0c4', 32, 1).intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject data, Object... args) {
                // The interstitial state is reset even when no ad was open.
                if (currentAd != null) {
                    closeAd(currentAd);
                }
                interstitialShown = false;
                closePending = false;
                pendingEventData = null;
            }
        });
        registerForEvent(EVENT_ACTIVITY_CREATED, new LocalEvent() {
            @Override
            public void onEvent(JSONObject data, Object... args) {
                // For activity creation the activity is argument 0. Only ALInterstitialActivity is
                // handled.
                Activity activity = (Activity) getParam(0, args);
                if (!(activity instanceof ALInterstitialActivity)) {
                    return;
                }

                try {
                    // Set before any reflection, so the web-view path stays silent even if the
                    // wrapping below fails.
                    interstitialShown = true;

                    Field dialogField = getAgent().
                            getFirstFieldOfType(activity.getClass(), AppLovinInterstitialAdDialog.class,
                                    false);
                    dialogField.setAccessible(true);
                    final AppLovinInterstitialAdDialog dialog =
                            (AppLovinInterstitialAdDialog) dialogField.get(activity);

                    if (dialog == null) {
                        return;
                    }

                    // Click, video and reward wrapping each sit in their own try, so one failure
                    // does not stop the others, and each failure is reported separately.
                    try {
                        Field clickListenerField = getAgent().
                                getFirstFieldOfType(dialog, AppLovinAdClickListener.class);
                        clickListenerField.setAccessible(true);
                        postOnMainThread(new SafeRunnable() {
                            @Override
                            public void safeRun() throws Exception {
                                AppLovinAdClickListener listener =
                                        (AppLovinAdClickListener) clickListenerField.get(dialog);
                                // Reads the field at run time on the main thread. The instanceof
                                // check keeps a listener from being wrapped twice if this runs
                                // again.
                                if (!(listener instanceof ClickListenerWrapper)) {
                                    dialog.setAdClickListener(new ClickListenerWrapper(listener));
                                }
                            }
                        });
                    } catch (Exception e) {
                        getAgent().sendErrorForIntegration(decode('\u9c2a', 29, 117).intern(), decode('\u3d8d', 33, 251).intern()
                                        + e.getLocalizedMessage(),
                                decode('\u7398', 8, 217).intern(), e);
                    }

                    try {
                        Field videoPlaybackField = getAgent().
                                getFirstFieldOfType(dialog, AppLovinAdVideoPlaybackListener.class);
                        videoPlaybackField.setAccessible(true);

                        postOnMainThread(new VideoWrapTask(UpsightAppLovinAdListener.this,
                                videoPlaybackField, dialog));
                    } catch (Exception e) {
                        getAgent().sendErrorForIntegration(decode('\u9c2a', 29, 117).intern(), decode('\u284a', 42, 284).intern()
                                + e.getLocalizedMessage(), decode('\u7398', 8, 217).intern(), e);
                    }

                    try {
                        // The walk starts at depth 0 with an empty visited set.
                        wrapRewardListeners(activity, 0, new HashSet<Object>());
                    } catch (Exception e) {
                        getAgent().sendErrorForIntegration(decode('\u9c2a', 29, 117).intern(), decode('\0', 37, 326).intern()
                                + e.getLocalizedMessage(), decode('\u7398', 8, 217).intern(), e);
                    }

                    // Filled after the wrapping steps, so a failure that reaches the outer catch
                    // leaves adHash unchanged.
                    adHash = findStringField(dialog);
                } catch (Exception e) {
                    getAgent().sendErrorForIntegration(decode('\u9c2a', 29, 117).intern(), decode('\u3015', 26, 191).intern()
                                    + e.getLocalizedMessage(),
                            decode('\u7398', 8, 217).intern(), e);
                }
            }
        });
        registerForEvent(EVENT_INTG_AD_DISPLAYED + decode('\0', 1, 0).intern() + decode('\uf162', 30, 33).intern(), new LocalEvent() {
            @Override
            public void onEvent(final JSONObject data, Object... args) {
                // For the web-view events the WebView is argument 0 and the AppLovinAdView is
                // argument 1.
                WebView wv = (WebView) getParam(0, args);
                AppLovinAdView adView = (AppLovinAdView) getParam(1, args);

                displayedWithView(data, wv, adView);
            }
        });
        registerForEvent(EVENT_INTG_AD_DISPLAYED_EXTRA + decode('\0', 1, 0).intern() + decode('\uf162', 30, 33).intern(), new LocalEvent() {
            @Override
            public void onEvent(final JSONObject data, Object... args) {
                displayedExtra(data);
            }
        });
        registerForEvent(EVENT_INTG_AD_CLICKED + decode('\0', 1, 0).intern() + decode('\uf162', 30, 33).intern(), new LocalEvent() {
            @Override
            public void onEvent(final JSONObject data, Object... args) {
                WebView wv = (WebView) getParam(0, args);
                clickFromWebView(data, wv);
            }
        });
        registerForEvent(EVENT_INTG_AD_CLOSED + decode('\0', 1, 0).intern() + decode('\uf162', 30, 33).intern(), new LocalEvent() {
            @Override
            public void onEvent(final JSONObject data, Object... args) {
                WebView wv = (WebView) getParam(0, args);
                closedFromWebView(data, wv);
            }
        });
    }

    private void displayedWithView(final JSONObject data, WebView wv, AppLovinAdView adView) {
        // Stored before the checks below, so displayedExtra can use it even when this display is
        // not reported.
        lastAd = findAd(wv);

        findDestinationUrl(lastAd);

        // Skipped when the interstitial path is already reporting, when no ad is found, or when
        // the ad id is -1.
        if (interstitialShown || lastAd == null || lastAd.getAdIdNumber() == -1) {
            return;
        }

        LogUtils.LogDebug(decode('\u9c2a', 29, 117).intern(), decode('\0', 19, 508).intern());

        webViewShown = true;

        AdViewController adViewController = findAdViewController(adView);

        adHash = findStringField(adViewController);

        extraEventData = null;

        AppLovinAd ad = findAd(wv);
        if (ad != null) {
            sendEvent(EVENT_AD_DISPLAYED, buildEventData(ad, data));
        }

        // Sends extra data left earlier, such as a URL from findDestinationUrl, at most once.
        // closePending is set before the post, so a displayedExtra call in between sees it and
        // does nothing. The locals capture the values, because the fields may change before the
        // runnable runs.
        if (pendingEventData != null && !closePending) {
            final JSONObject pendingData = pendingEventData;
            final AppLovinAd lastAdLocal = lastAd;
            closePending = true;
            pendingEventData = null;
            postOnConnectorThread(new SafeRunnable() {
                @Override
                public void safeRun() {
                    extraEventData = getAgent().copyJSONObject(pendingData);
                    // The timestamp key is removed, so it is not passed with later click, close
                    // and completion payloads.
                    extraEventData.remove(EVENT_KEY_TIMESTAMP);
                    sendEvent(EVENT_IMP_EXTRA, buildEventData(lastAdLocal, pendingData));
                }
            });
        }
    }

    // Sends the extra impression data once an ad is known; otherwise keeps it until one is displayed.
    private void displayedExtra(final JSONObject data) {
        // The interstitial ad is preferred over the web-view ad.
        final AppLovinAd ad = currentAd != null ? currentAd : lastAd;
        if (ad == null) {
            pendingEventData = data;
            return;
        }
        // The extra data for this ad has already been scheduled. Later extras are dropped until a
        // close resets the flag.
        if (closePending) {
            return;
        }
        closePending = true;
        pendingEventData = null;
        postOnConnectorThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                extraEventData = getAgent().copyJSONObject(data);
                extraEventData.remove(EVENT_KEY_TIMESTAMP);
                sendEvent(EVENT_IMP_EXTRA, buildEventData(ad, data));
            }
        });
    }

    private void clickFromWebView(JSONObject data, WebView wv) {
        if (!webViewShown) {
            return;
        }
        // Set before the URL filter, as in the integration click handler.
        clickHandled = true;
        if (!shouldHandleUrl(data.optString(EVENT_KEY_CLICK_URL))) {
            return;
        }

        LogUtils.LogDebug(decode('\u9c2a', 29, 117).intern(), decode('\0', 17, 527).intern());

        if (extraEventData != null) {
            getAgent().copyJSONEntries(data, extraEventData);
        }
        AppLovinAd ad = findAd(wv);
        if (ad != null) {
            sendEvent(EVENT_AD_CLICKED, buildEventData(ad, data));
        }
    }

    private void closedFromWebView(JSONObject data, WebView wv) {
        if (!webViewShown) {
            return;
        }

        LogUtils.LogDebug(decode('\u9c2a', 29, 117).intern(), decode('\0', 16, 544).intern());
        // Cleared first, so a repeated close event for the same view does nothing.
        webViewShown = false;

        if (extraEventData != null) {
            getAgent().copyJSONEntries(data, extraEventData);
        }
        AppLovinAd ad = findAd(wv);
        if (ad != null) {
            sendEvent(EVENT_AD_CLOSED, buildEventData(ad, data));
        }

        // Resets the per-ad state. With lastAd null, extra data that arrives later waits in
        // pendingEventData for the next ad.
        adHash = null;
        closePending = false;
        pendingEventData = null;
        lastAd = null;
    }

    /**
     * Fills the given object and returns that same object. Ad fields are written only for a
     * non-null ad, and the type is REWARDED_VIDEO only for INCENTIVIZED ads, otherwise
     * INTERSTITIAL.
     */
    final JSONObject buildEventData(AppLovinAd ad, JSONObject json) {
        try {
            if (ad != null) {
                json.put(decode('\u1540', 8, 740).intern(), ad.getType());
                json.put(decode('\u514b', 8, 748).intern(), ad.getSize());
                json.put(decode('\0', 9, 756).intern(), ad.isVideoAd());
                json.put(decode('\ud6be', 6, 765).intern(), ad.getAdIdNumber());
            }
            json.put(decode('\ufb01', 11, 771).intern(), adHash != null ? adHash : decode('\ue223', 4, 782).intern());

            Advertising.AdType adType = ad == null ? Advertising.AdType.INTERSTITIAL :
                    (ad.getType().equals(AppLovinAdType.INCENTIVIZED) ?
                            Advertising.AdType.REWARDED_VIDEO : Advertising.AdType.INTERSTITIAL);

            // The ad's hashCode is written in hex, so 255 becomes "ff". For a null ad, org.json's
            // put with a null value removes the key.
            json.put(EVENT_KEY_AD_HASH, ad != null ? Integer.toHexString(ad.hashCode()) : null);
            json.put(EVENT_KEY_AD_TYPE, adType == null ? null : adType.getValue());
            json.put(EVENT_KEY_INTEGRATION, getConnector().getConnectorName());
            json.put(EVENT_KEY_IV, decode('\ua22a', 5, 786).intern());
            json.put(EVENT_KEY_SIV, getConnector().getSdkVersion());

            // The ad's click URL is added only if the payload has none yet, as web-view clicks
            // bring their own, and only if it is not empty.
            if (ad instanceof AppLovinAdImpl && !json.has(EVENT_KEY_CLICK_URL)
                    && !TextUtils.isEmpty(((AppLovinAdImpl) ad).getClickDestinationUrl())) {
                json.put(EVENT_KEY_CLICK_URL, ((AppLovinAdImpl) ad).getClickDestinationUrl());
            }
        } catch (Throwable e) {
            getAgent().sendErrorForIntegration(decode('\u9c2a', 29, 117).intern(), decode('\ubf83', 25, 791).intern()
                            + e.getLocalizedMessage(),
                    decode('\u7398', 8, 217).intern(), e);
        }

        return json;
    }

    // Looks through the ad's string fields for a destination URL and keeps it as pending event data.
    private void findDestinationUrl(AppLovinAd ad) {
        try {
            // Once the extra data is scheduled, pendingEventData is not replaced.
            if (closePending) {
                return;
            }
            // Only fields declared by the ad's runtime class are read, not those of its
            // superclasses.
            for (Field field : ad.getClass().getDeclaredFields()) {
                if (!field.getType().equals(String.class)) {
                    continue;
                }
                field.setAccessible(true);
                // A null value throws at contains. The inner catch skips to the next field.
                String value = (String) field.get(ad);
                try {
                    String url = value;
                    // When the value contains the first marker, each occurrence of the second
                    // marker starts a candidate that runs up to the next double quote. For
                    // example, a marker of length 6 found at 10 with a quote at 40 gives
                    // characters 16 to 39. The first candidate without the excluded text becomes
                    // the URL. If no candidate is accepted, the whole value is used.
                    if (value.contains(decode('\0', 5, 403).intern())) {
                        String marker = decode('\u8112', 6, 408).intern();
                        int index = value.indexOf(marker);
                        while (index >= 0) {
                            int start = index + marker.length();
                            // With no closing quote, end is -1 and substring throws, so the field
                            // is skipped.
                            int end = value.indexOf('"', start);
                            String candidate = value.substring(start, end);
                            if (!candidate.contains(decode('\uea0d', 25, 414).intern())) {
                                url = candidate;
                                break;
                            }
                            index = value.indexOf(marker, end);
                        }
                    }
                    // The URL is kept only if it parses, has a host, and the host lacks the
                    // excluded text. The first such field wins.
                    URI uri = new URI(url);
                    if (uri.getHost() != null && !uri.getHost().contains(decode('\0', 12, 439).intern())) {
                        pendingEventData = new JSONObject();
                        pendingEventData.put(EVENT_KEY_DESTINATION_URL, url);
                        return;
                    }
                } catch (Exception e) {
                    // not a usable URL, try the next field
                }
            }
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decode('\u9c2a', 29, 117).intern(), decode('\ucf46', 38, 451).intern(),
                    decode('\u7398', 8, 217).intern(), e);
        }
    }

    // Walks the object graph (up to a fixed depth) and wraps every reward listener found.
    private void wrapRewardListeners(final Object target, int depth, Set<Object> visited) {
        // Objects at depths 0 to 6 are visited. The visited set, a HashSet, stops cycles.
        if (depth == 7 || target == null || visited.contains(target)) {
            return;
        }
        visited.add(target);
        Field[] fields = getAgent().getFields(target);
        for (final Field field : fields) {
            try {
                field.setAccessible(true);
                // A field typed as a reward listener is swapped on the main thread when the post
                // runs, and its value is not walked further.
                if (AppLovinAdRewardListener.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    postOnMainThread(new SafeRunnable() {
                        @Override
                        public final void safeRun() throws Exception {
                            AppLovinAdRewardListener listener = (AppLovinAdRewardListener) field.get(target);
                            if (!(listener instanceof RewardListenerWrapper)) {
                                field.set(target, new RewardListenerWrapper(listener));
                            }
                        }
                    });
                    continue;
                }
                // The walk follows the referent of a WeakReference that is still live.
                if (field.get(target) instanceof WeakReference
                        && ((WeakReference<?>) field.get(target)).get() != null) {
                    wrapRewardListeners(((WeakReference<?>) field.get(target)).get(), depth + 1, visited);
                    continue;
                }
                // The walk descends only into objects whose class name starts with the decoded
                // prefix.
                if (field.get(target) != null
                        && field.get(target).getClass().getName().startsWith(decode('\0', 13, 816).intern())) {
                    wrapRewardListeners(field.get(target), depth + 1, visited);
                }
            } catch (IllegalAccessException e) {
                LogUtils.LogError(decode('\u9c2a', 29, 117).intern(), decode('\0', 7, 829).intern()
                        + e.getLocalizedMessage());
            }
        }
    }

    // Each click URL is handled only once; the set is cleared shortly afterwards.
    private boolean shouldHandleUrl(String url) {
        // A URL seen in the last 100 ms is rejected.
        if (trackedUrls.contains(url)) {
            return false;
        }
        // A null or empty URL skips the prefix checks and counts as handled.
        if (!TextUtils.isEmpty(url)) {
            String prefix = decode('\u5f29', 27, 604).intern();
            if (url.startsWith(decode('\0', 32, 631).intern()) || url.startsWith(decode('\u61cb', 23, 663).intern())) {
                return false;
            }
            // URLs under this prefix are rejected unless the immediate click-tracking path or the
            // other decoded path follows the prefix.
            if (url.startsWith(prefix)
                    && !url.startsWith(prefix + AppLovinAdServiceImpl.URI_TRACK_CLICK_IMMEDIATELY)
                    && !url.startsWith(prefix + decode('\0', 8, 686).intern())) {
                return false;
            }
        }
        // Rejected URLs are never recorded. Accepted ones, null included, are added to the set.
        trackedUrls.add(url);
        // After 100 ms the whole set is cleared, not just this URL, so any URL is accepted again
        // from then on.
        postDelayedOnConnectorThread(new SafeRunnable() {
            @Override
            public final void safeRun() {
                trackedUrls.clear();
            }
        }, 100L);
        return true;
    }

    /**
     * Reads the view's first AppLovinAd field. On failure it reports the error and returns null,
     * and every caller checks for null.
     */
    private AppLovinAd findAd(WebView view) {
        try {
            Field field = getAgent().
                    getFirstFieldOfType(view, AppLovinAd.class);
            field.setAccessible(true);
            return (AppLovinAd) field.get(view);
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decode('\u9c2a', 29, 117).intern(), decode('\u2701', 46, 694).intern()
                            + e.getLocalizedMessage(),
                    decode('\u7398', 8, 217).intern(), e);
        }

        return null;
    }

    /**
     * Returns the first String field found on the object's class. A null object or a lookup
     * failure is reported and yields null.
     */
    private String findStringField(Object view) {
        try {
            Field field = getAgent().getFirstFieldOfType(view.getClass(), String.class, 0, 16);
            field.setAccessible(true);

            return (String) field.get(view);
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decode('\u9c2a', 29, 117).intern(), decode('\u6840', 26, 225).intern()
                            + e.getLocalizedMessage(),
                    decode('\u7398', 8, 217).intern(), e);
        }

        return null;
    }

    /**
     * Descriptor for the interstitial activity: the class name, the event suffix matched in
     * register, the JavaScript from getWebViewJs, and a true flag.
     */
    private JSONObject createActivityListener() {
        JSONObject result = new JSONObject();
        try {
            result.put(decode('\ub33c', 14, 63).intern(), ALInterstitialActivity.class.getName());
            result.put(decode('\u3250', 14, 77).intern(), decode('\ue0c4', 32, 1).intern());
            result.put(decode('\ud54c', 10, 91).intern(), getWebViewJs());
            result.put(decode('\u67ab', 16, 101).intern(), true);
        } catch (JSONException e) {
            LogUtils.LogError(decode('\u9c2a', 29, 117).intern(), decode('\0', 29, 146).intern() +
                    e + decode('\0', 3, 175).intern() + e.getLocalizedMessage());
        }

        return result;
    }

    /**
     * Same shape as the activity descriptor, but it targets AppLovinAdView with the web-view event
     * suffix.
     */
    private JSONObject createDialogListener() {
        JSONObject result = new JSONObject();
        try {
            result.put(decode('\0', 13, 178).intern(), AppLovinAdView.class.getName());
            result.put(decode('\u3250', 14, 77).intern(), decode('\uf162', 30, 33).intern());
            result.put(decode('\ud54c', 10, 91).intern(), getWebViewJs());
            result.put(decode('\u67ab', 16, 101).intern(), true);
        } catch (JSONException e) {
            LogUtils.LogError(decode('\u9c2a', 29, 117).intern(), decode('\0', 29, 146).intern() +
                    e + decode('\0', 3, 175).intern() + e.getLocalizedMessage());
        }

        return result;
    }

    /**
     * Tries the public getter first. Any Throwable from it, an error included, falls back to
     * reading the field. Null is returned if both fail.
     */
    private AdViewController findAdViewController(AppLovinAdView view) {
        AdViewController result = null;
        try {
            result = view.getAdViewController();
        } catch (Throwable e) {
            try {
                Field field = getAgent().getFirstFieldOfType(view, AdViewController.class);
                field.setAccessible(true);
                result = (AdViewController) field.get(view);
            } catch (Exception e2) {
                getAgent().sendErrorForIntegration(decode('\u9c2a', 29, 117).intern(), decode('\u726d', 44, 560).intern()
                                + e2.getLocalizedMessage(),
                        decode('\u7398', 8, 217).intern(), e2);
            }
        }

        return result;
    }

    /**
     * Rebuilds the same descriptors that setupListeners installed and asks the agent to remove
     * them.
     */
    @Override
    public final void destroy() {
        getAgent().removeActivityListener(createActivityListener());
        getAgent().removeDialogListener(createDialogListener());
    }

    @Override
    public final void setupListeners() {
        getAgent().setupActivityListener(createActivityListener());
        getAgent().setupDialogListener(createDialogListener());
    }

    /**
     * The cast to T is unchecked and erased, so the original Throwable, checked or not, is thrown
     * unchanged. The return type only lets callers write throw rethrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
