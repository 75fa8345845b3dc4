/*
 * Tracks the lifecycle of AppLovin ads (display, click, close, video progress and reward) and
 * reports each stage as a connector event. register() subscribes handler objects to event names,
 * and setupListeners() installs activity, dialog and view listeners from parameter objects that
 * destroy() rebuilds the same way to remove them. Incoming callbacks reach the static entry
 * points, which find the AppLovinAd by reflection on WebViews, dialogs and activities, enrich a
 * JSON payload through buildEventParams and send it. The fields currentAd, clickedAd, displaying,
 * pendingParams, adToken, extraEntries and timestamp carry state between calls, so that a display
 * can be tied to its later click and close. closeAd and closedFromWebView clear that state. The
 * nested wrappers replace the SDK's own listeners by reflection; each one queues tracking work and
 * then forwards the callback to the original delegate.
 */
package com.dralatec.traceback.integrations.applovin;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.applovin.adview.AdViewController;
import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinInterstitialActivity;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.impl.sdk.AppLovinAdServiceImpl;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdType;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.DralatecConnector;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Integration class for AppLovin AdSDK
 */
final class AppLovinAdListener extends ConnectorAdListener {

    /**
     * Set to true by displayedWithView once a view-hosted ad is reported displayed, and cleared by
     * closedFromWebView. clickFromWebView and closedFromWebView act only while it is true, so a
     * close is reported at most once per visible period.
     */
    boolean adVisible;
    /**
     * Set by activityCreated when the interstitial activity appears and cleared by
     * interstitialClosed. While it is true, displayedWithView sends no display event, so an
     * interstitial is not also reported through the view path.
     */
    boolean interstitialShowing;
    /**
     * String read reflectively from the ad view controller or the interstitial dialog.
     * buildEventParams sends it with non-banner events, and closeAd and closedFromWebView clear
     * it.
     */
    String adToken;

    /**
     * Guards the scheduling of pending events. It is set just before a PendingEventRunnable is
     * posted and checked before any other is posted, so one display posts at most one pending
     * event until a close resets it.
     */
    boolean displaying;
    /**
     * Set on every click path, even when the URL is then rejected as a duplicate. resetClicked
     * clears it when video playback begins. ClickListenerWrapper sends nothing while it is set, so
     * a click is not reported twice.
     */
    boolean clicked;
    /**
     * Set only through setFinished and cleared only by closeAd.
     */
    boolean finished;
    /**
     * Destination-URL payload waiting to be posted together with a displayed ad; null means
     * nothing is pending. adShown and displayedWithView fill it only while displaying is false,
     * and displayedExtra may store a raw payload here until an ad is known.
     */
    JSONObject pendingParams;

    /**
     * Ad of the full-screen flow. adShown sets it, closeAd clears it, and while it is null closeAd
     * does nothing, so a repeated hide callback sends only one close event.
     */
    AppLovinAd currentAd;
    /**
     * Ad found in a WebView by displayedWithView and cleared by closedFromWebView. displayedExtra
     * falls back to it when currentAd is null.
     */
    AppLovinAd clickedAd;

    /**
     * A nonzero value means a display event is still owed. adShown sends that event only when the
     * value is positive and then resets it to 0.
     */
    long timestamp;
    /**
     * Optional extra JSON copied into click, close and video-completed payloads. adShown and
     * displayedWithView null it just before sending a display event.
     */
    JSONObject extraEntries;

    /**
     * Click URLs accepted recently. shouldHandleUrl rejects a URL found here and empties the whole
     * set 100 ms after each URL it accepts.
     */
    private Set<String> seenUrls = new HashSet<String>();
    /**
     * Maps each banner WebView to the key of the ad it showed, so the same banner ad is reported
     * displayed only once. Weak keys let an entry disappear once its WebView is garbage collected.
     */
    WeakHashMap<WebView, String> shownAdKeys = new WeakHashMap<WebView, String>();

    AppLovinAdListener(DralatecConnector connector) {
        super(connector);
    }

    /**
     * Returns its argument so that a caller can store the timestamp and use the value in one
     * expression.
     */
    static long setTimestamp(AppLovinAdListener adListener, long timestamp) {
        adListener.timestamp = timestamp;
        return timestamp;
    }

    /**
     * Tries the public getAdViewController() first. If that throws anything, including a linkage
     * error, it reads the first field of type AdViewController by reflection. If the fallback also
     * fails, the error is reported and null is returned, and findStringField then yields a null
     * adToken.
     */
    private AdViewController findAdViewController(AppLovinAdView adView) {

        AdViewController adViewController = null;
        try {
            adViewController = adView.getAdViewController();
        } catch (Throwable trw) {
            try {
                // Fall back to reading the controller field by reflection
                Field currentAdField = getAgent().getFirstFieldOfType(adView, AdViewController.class);
                currentAdField.setAccessible(true);
                adViewController = (AdViewController) currentAdField.get(adView);
            } catch (Exception e) {
                getAgent().sendErrorForIntegration(decodeString(25, 123, '\u95c5').intern(), decodeString(44, 663, '\0').intern() +
                       e.getLocalizedMessage(), decodeString(8, 277, '\0').intern(), e);
                return null;
            }
        }

        return adViewController;
    }

    /**
     * Reads the first AppLovinAd-typed field of the WebView. On any exception the error is
     * reported and null is returned; callers check for null and then send no event.
     */
    private AppLovinAd findAdFromWebView(WebView webView) {
        AppLovinAd ad;
        try {
            Field adField = getAgent().getFirstFieldOfType(webView, AppLovinAd.class);
            adField.setAccessible(true);
            ad = (AppLovinAd) adField.get(webView);
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decodeString(25, 123, '\u95c5').intern(), decodeString(46, 910, '\uc39c').intern() +
                    e.getLocalizedMessage(), decodeString(8, 277, '\0').intern(), e);
            return null;
        }

        return ad;
    }

    /**
     * Package-level entry to the private getAdType, used by ClickListenerWrapper.
     */
    static Advertising.AdType adTypeOf(AppLovinAd ad) {
        return AppLovinAdListener.getAdType(ad);
    }

    /**
     * Per-position mask for decodeString: the result character i is the table entry XOR (i *
     * stringKey) XOR initValue, cut to 16 bits by the char cast.
     */
    private static long stringKey = 4867427547362709427L;
    /**
     * Character table shared by every decodeString call. It is filled once in the static
     * initializer below, and any failure there is rethrown unchanged, which makes class
     * initialization fail.
     */
    private static char[] decodedChars;
    static {
        try {
            char[] decodedStrings = new char[1226];
            ByteBuffer.wrap("".getBytes("ISO-8859-1")).asCharBuffer().get(decodedStrings, 0, 1226);
            decodedChars = decodedStrings;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Builds a string of length characters from decodedChars[offset .. offset+length-1]. For
     * example, decodeString(25, 123, c) reads indexes 123 through 147. offset + length must not
     * exceed the 1226-entry table, or ArrayIndexOutOfBoundsException is thrown. Equal arguments
     * always give an equal string, and callers intern it so repeated calls share one instance.
     */
    private static String decodeString(final int length, final int offset, final char initValue) {
        final char[] out = new char[length];
        for (int i = 0; i < length; i++) {
            out[i] = (char) (decodedChars[offset + i] ^ (i * stringKey) ^ initValue);
        }
        return new String(out);
    }

    /**
     * Because of erasure, the cast to T is unchecked, so a checked exception can be thrown without
     * a throws clause. The RuntimeException return type lets callers write throw sneakyThrow(e),
     * but the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        throw (T)e;
    }

    /**
     * Any Throwable from getZoneId, linkage errors included, makes the zone null. buildEventParams
     * then puts null, which removes the key.
     */
    private static String getAdZone(AppLovinAd ad) {

        String zoneId;

        try {
            zoneId = ad.getZoneId();
        } catch (Throwable e) {
            zoneId = null;
        }

        return zoneId;
    }

    /**
     * Reads the first String field found through getFirstFieldOfType(class, String.class, 0, 16).
     * A null object makes getClass() throw NullPointerException; it is caught like any other
     * exception, the error is reported and null is returned.
     */
    private String findStringField(Object object) {
        String fieldValue;

        try {
            Field nameField = getAgent().getFirstFieldOfType(object.getClass(), String.class, 0, 16);
            nameField.setAccessible(true);
            fieldValue = (String) nameField.get(object);
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decodeString(25, 123, '\u95c5').intern(),
                    decodeString(25, 285, '\0').intern() + e.getLocalizedMessage(), decodeString(8, 277, '\0').intern(), e);
            return null;
        }

        return fieldValue;
    }

    /**
     * An incentivized ad maps to REWARDED_VIDEO, and a BANNER, LEADER or MREC size maps to BANNER.
     * Everything else maps to INTERSTITIAL, including a null ad: the first test is skipped and
     * isBanner(null) is false.
     */
    private static Advertising.AdType getAdType(AppLovinAd ad) {

        Advertising.AdType adType;
        if (ad != null && ad.getType().equals(AppLovinAdType.INCENTIVIZED)) {
            adType = Advertising.AdType.REWARDED_VIDEO;

            // Choose between interstitial and banner based on ad size

        } else if (isBanner(ad)) {
            adType = Advertising.AdType.BANNER;
        } else {
            adType =  Advertising.AdType.INTERSTITIAL;
        }

        return adType;
    }

    /**
     * Enriches and returns the caller's own jsonObject, so click and close payloads keep their
     * keys and gain ad metadata. The ad id comes from the ad's JSON when that JSON is found, and
     * from getAdIdNumber() otherwise. Any Throwable is reported and the partly filled object is
     * still returned.
     */
    final JSONObject buildEventParams(AppLovinAd ad, JSONObject jsonObject) {

        String adId = null;

        try {
            if (ad != null) {
                jsonObject.put(decodeString(8, 956, '\0').intern(), ad.getType());
                jsonObject.put(decodeString(8, 964, '\u843b').intern(), ad.getSize());
                jsonObject.put(decodeString(9, 972, '\ua770').intern(), ad.isVideoAd());
                JSONObject adJson = getAdJson(ad);
                if (adJson == null || adJson.length() == 0) {
                    adId = String.valueOf(ad.getAdIdNumber());
                } else {
                    adId = adJson.optString(decodeString(5, 1043, '\0').intern(), null);
                }
            }
            // With org.json, putting a null value removes the key. A null ad therefore leaves no
            // id key, and neither does an ad JSON without that entry.
            jsonObject.put(decodeString(6, 981, '\uad67').intern(), adId);
            // Banners carry no token, because the null removes the key. A non-banner ad without a
            // captured token gets a fixed fallback string.
            jsonObject.put(decodeString(11, 987, '\u24dc').intern(),
                    isBanner(ad) ? null : (adToken != null ? adToken : decodeString(4, 998, '\0').intern()));
            jsonObject.put(decodeString(8, 1002, '\u5675').intern(), getAdZone(ad));
            Advertising.AdType adType = AppLovinAdListener.getAdType(ad);
            // The identity hash in hex marks the same ad object across display, click and close
            // events.
            jsonObject.put(EVENT_KEY_AD_HASH, ad != null ? Integer.toHexString(ad.hashCode()) : null);
            jsonObject.put(EVENT_KEY_AD_TYPE, adType != null ? adType.getValue() : null);
            jsonObject.put(EVENT_KEY_INTEGRATION, getConnector().getConnectorName());
            jsonObject.put(EVENT_KEY_IV, decodeString(5, 1010, '\ue7be').intern());
            jsonObject.put(EVENT_KEY_SIV, getConnector().getSdkVersion());
            // A click URL already in the payload, such as the one from a WebView click, is kept.
            // Only a missing URL is looked up through getAdUrl.
            if (ad != null && !jsonObject.has(EVENT_KEY_CLICK_URL)) {
                String url = getAdUrl(ad);
                if (!TextUtils.isEmpty(url)) {
                    jsonObject.put(EVENT_KEY_CLICK_URL, url);
                }
            }
        } catch (Throwable t) {
            getAgent().sendErrorForIntegration(decodeString(25, 123, '\u95c5').intern(),
                    decodeString(28, 1015, '\0').intern() + t.getLocalizedMessage(), decodeString(8, 277, '\0').intern(), t);
        }

        return jsonObject;
    }

    /**
     * closeAd runs first, so the close event still sees the current state. Only this path clears
     * interstitialShowing.
     */
    static void interstitialClosed(AppLovinAdListener adListener) {

        if (adListener.currentAd != null) {
            adListener.closeAd(adListener.currentAd);
        }

        adListener.interstitialShowing = false;
        adListener.displaying = false;
        adListener.pendingParams = null;
    }

    /**
     * Finds the AppLovinAdView held by the interstitial activity and swaps its display listener
     * for a DisplayListenerWrapper. An exception from the field lookup skips the ResumeRunnable as
     * well, because both sit in the same try.
     */
    static void interstitialDisplayed(AppLovinAdListener adListener, Activity activity) {

        try {
            Field adViewField = adListener.getAgent().getFirstFieldOfType(activity.getClass(), AppLovinAdView.class, 0, true, 0, 0, true, 3);
            adViewField.setAccessible(true);

            AppLovinAdView adView = (AppLovinAdView) adViewField.get(activity);

            if (adView != null) {
                AdViewController adViewController = adView.getAdViewController();

                Field displayListenerField = adListener.getAgent().getFirstFieldOfType(adViewController, AppLovinAdDisplayListener.class);
                try {
                    displayListenerField.setAccessible(true);
                    AppLovinAdDisplayListener listener = (AppLovinAdDisplayListener) displayListenerField.get(adViewController);
                    // An instance that is already wrapped is left alone. Wrapping it again would
                    // chain two wrappers and report each display twice.
                    if (!(listener instanceof DisplayListenerWrapper)) {
                        adViewController.setAdDisplayListener(adListener.new DisplayListenerWrapper(listener));
                    }
                } catch (Exception e) {
                    // Ignore
                }
            }
            adListener.runOnConnectorThread(new ResumeRunnable(adListener));
        } catch (Exception e) {
            adListener.getAgent().sendErrorForIntegration(decodeString(25, 123, '\u95c5').intern(),
                    decodeString(27, 419, '\0').intern() + e.getLocalizedMessage(), decodeString(8, 277, '\0').intern(), e);
        }
    }

    /**
     * Records the ad and, unless a pending event is already scheduled, prepares its
     * destination-URL payload. The display event goes out only when timestamp is armed. With
     * timestamp 0, only currentAd and pendingParams change, and displayedExtra can post them
     * later.
     */
    static void adShown(AppLovinAdListener adListener, AppLovinAd ad) {

        adListener.currentAd = ad;

        if (!adListener.displaying) {
            adListener.pendingParams = adListener.buildClickParams(ad);
        }

        if (adListener.timestamp > 0L) {
            LogUtils.LogDebug(decodeString(25, 123, '\u95c5').intern(), decodeString(12, 446, '\0').intern());
            JSONObject jsonObject = adListener.buildEventParams(ad, new JSONObject());
            try {
                jsonObject.put(adListener.EVENT_KEY_TIMESTAMP, adListener.timestamp);
            } catch (JSONException e) {}

            adListener.extraEntries = null;
            adListener.sendEvent(adListener.EVENT_AD_DISPLAYED, jsonObject);

            // Disarming here matters because adShown is reached from both adDisplayed and
            // videoPlaybackBegan; the second call then sends no second display event.
            adListener.timestamp = 0L;

            // buildClickParams returns null on failure, and then nothing is posted.
            if (adListener.pendingParams != null && !adListener.displaying) {
                JSONObject pendingParams = adListener.pendingParams;
                AppLovinAd pendingAd = ad;

                adListener.displaying = true;
                adListener.pendingParams = null;

                // Setting displaying before posting ensures that no other path posts a second
                // pending event for this display.
                adListener.postOnConnectorThread(new PendingEventRunnable(adListener, pendingParams, pendingAd));
            }
        }
    }

    /**
     * Shares the buildEventParams enrichment with callers that already have an event id and a
     * payload.
     */
    static void sendAdEvent(AppLovinAdListener adListener, String eventId, AppLovinAd ad, JSONObject extras) {
        adListener.sendEvent(eventId, adListener.buildEventParams(ad, extras));
    }

    /**
     * Attaches an extra display payload to the full-screen ad if one is known, otherwise to the
     * view ad. If neither exists yet, the payload is parked in pendingParams until adShown or
     * displayedWithView finds an ad. The payload passed in replaces any pending destination-URL
     * payload.
     */
    static void displayedExtra(AppLovinAdListener adListener, JSONObject jsonObject) {

        if (adListener.currentAd != null) {
            AppLovinAd ad = adListener.currentAd;

            if (!adListener.displaying) {
                adListener.displaying = true;
                adListener.pendingParams = null;
                adListener.postOnConnectorThread(new PendingEventRunnable(adListener, jsonObject, ad));
            }
        } else {
            if (adListener.clickedAd != null) {
                AppLovinAd ad = adListener.clickedAd;

                if (!adListener.displaying) {
                    adListener.displaying = true;
                    adListener.pendingParams = null;
                    adListener.postOnConnectorThread(new PendingEventRunnable(adListener, jsonObject, ad));
                }
            } else {
                adListener.pendingParams = jsonObject;
            }
        }
    }

    /**
     * Reports a click inside a visible view ad. Clicks are ignored while adVisible is false, and
     * repeated URLs are dropped by shouldHandleUrl. No event is sent when the WebView's ad cannot
     * be found.
     */
    static void clickFromWebView(AppLovinAdListener adListener, JSONObject jsonObject, WebView webView) {
        if (adListener.adVisible) {

            adListener.clicked = true;
            String url = jsonObject.optString(adListener.EVENT_KEY_CLICK_URL);
            if (adListener.shouldHandleUrl(url)) {

                LogUtils.LogDebug(decodeString(25, 123, '\u95c5').intern(), decodeString(17, 534, '\0').intern());
                if (adListener.extraEntries != null) {
                    adListener.getAgent().copyJSONEntries(jsonObject, adListener.extraEntries);
                }

                String eventName = adListener.EVENT_AD_CLICKED;
                AppLovinAd srcAd = adListener.findAdFromWebView(webView);

                if (srcAd != null) {
                    adListener.sendEvent(eventName, adListener.buildEventParams(srcAd, jsonObject));
                }
            }
        }
    }

    /**
     * Handles the display of a view-hosted ad. The ad found in the WebView becomes clickedAd even
     * when no event is sent. The display is skipped while an interstitial is showing, when no ad
     * is found, and for an ad id of -1.
     */
    static void displayedWithView(AppLovinAdListener adListener, JSONObject jsonObject, WebView webView, AppLovinAdView adView) {

        adListener.clickedAd = adListener.findAdFromWebView(webView);

        AppLovinAd ad = adListener.clickedAd;

        if (!adListener.displaying) {
            adListener.pendingParams = adListener.buildClickParams(ad);
        }

        if (!adListener.interstitialShowing && adListener.clickedAd != null && adListener.clickedAd.getAdIdNumber() != -1L) {
            LogUtils.LogDebug(decodeString(25, 123, '\u95c5').intern(), decodeString(19, 515, '\u43d1').intern());
            adListener.adVisible = true;

            AdViewController adViewController = adListener.findAdViewController(adView);
            // findAdViewController may return null; findStringField then catches the
            // NullPointerException and the token becomes null.
            adListener.adToken = adListener.findStringField(adViewController);

            adListener.extraEntries = null;
            adListener.sendEvent(adListener.EVENT_AD_DISPLAYED, adListener.buildEventParams(adListener.clickedAd, jsonObject));

            if (adListener.pendingParams != null) {
                JSONObject pendingParams = adListener.pendingParams;
                AppLovinAd pendingAd = adListener.clickedAd;

                if (!adListener.displaying) {
                    adListener.displaying = true;
                    adListener.pendingParams = null;
                    adListener.postOnConnectorThread(new PendingEventRunnable(adListener, pendingParams, pendingAd));
                }
            }
        }
    }

    /**
     * Sends one close event built from the ad argument with a fresh payload plus any extra
     * entries, then clears the per-ad state. While currentAd is null it returns at once, so only
     * the first of several hide callbacks is reported.
     */
    final void closeAd(AppLovinAd ad) {
        if(currentAd == null)
            return ;

        LogUtils.LogDebug(decodeString(25, 123, '\u95c5').intern(), decodeString(9, 506, '\0').intern());

        JSONObject ext = new JSONObject();
        if (extraEntries != null) {
            getAgent().copyJSONEntries(ext, extraEntries);
        }
        sendEvent(EVENT_AD_CLOSED, buildEventParams(ad, ext));

        currentAd = null;
        adToken = null;
        finished = false;
        displaying = false;
        pendingParams = null;
    }

    /**
     * Depth-first search of the object graph from object, looking for fields typed as
     * AppLovinAdRewardListener. It stops at depth 7 (levels 0 to 6), at null, and at objects
     * already in set. set is a HashSet, so "already visited" is judged by equals and hashCode. A
     * live WeakReference is followed to its referent.
     */
    private void registerRewardListeners(final Object object, int fieldsCount, Set<Object> set) {

        if (fieldsCount == 7 || object == null) {
            return;
        }
        if (set.contains(object)) {
            return;
        }
        set.add(object);

        Field[] fields = getAgent().getFields(object);
        for (final Field field : fields) {
            field.setAccessible(true);
            if (!AppLovinAdRewardListener.class.isAssignableFrom(field.getType())) {
                try {
                    // Follow weak references that are still alive
                    if (field.get(object) instanceof WeakReference
                            && ((WeakReference) field.get(object)).get() != null) {
                        registerRewardListeners(((WeakReference) field.get(object)).get(), fieldsCount + 1, set);
                    } else if (field.get(object) instanceof Object) {
                        // Only descend into classes under the given package prefix;
                        // otherwise the recursive search could go for a (very) long time
                        if (field.get(object).getClass().getName().startsWith(decodeString(13, 221, '\u0f15').intern())) {
                            registerRewardListeners(field.get(object), fieldsCount + 1, set);
                        }
                    }
                } catch (IllegalAccessException iae) {
                    LogUtils.LogError(decodeString(25, 123, '\u95c5').intern(),
                            decodeString(7, 1219, '\ude43').intern() + iae.getLocalizedMessage());
                }
            } else {
                field.setAccessible(true);
                // The swap runs later on the main thread and reads the field value at that time. A
                // value that is already a RewardListenerWrapper is kept, so repeated searches do
                // not stack wrappers.
                postOnMainThread(new SafeRunnable() {
                    @Override
                    public void safeRun() throws Exception {
                        AppLovinAdRewardListener listener = (AppLovinAdRewardListener) field.get(object);
                        if (!(listener instanceof RewardListenerWrapper)) {
                            try {
                                field.set(object, new RewardListenerWrapper(listener));
                            } catch (Exception e) {
                                // Ignore
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns the live set, so a caller's changes affect deduplication.
     */
    static Set getSeenUrls(AppLovinAdListener adListener) {
        return adListener.seenUrls;
    }

    /**
     * Accepts a click URL at most once per 100 ms window. Besides duplicates, it rejects URLs
     * under four fixed prefixes, and URLs under basePrefix unless they continue with one of the
     * listed sub-paths or the SDK's track-click-immediately path. An empty or null URL skips the
     * prefix filter and is accepted once per window.
     */
    private boolean shouldHandleUrl(String url) {
        if (seenUrls.contains(url)) {
            return false;
        }

        if (!TextUtils.isEmpty(url)) {
            String basePrefix = decodeString(27, 707, '\0').intern();
            if (url.startsWith(decodeString(32, 734, '\u31b4').intern())
                    || url.startsWith(decodeString(33, 766, '\0').intern())
                    || url.startsWith(decodeString(38, 799, '\u7730').intern())
                    || url.startsWith(decodeString(23, 837, '\uceb8').intern())
                    || (url.startsWith(basePrefix)
                        && !url.startsWith(basePrefix + decodeString(8, 860, '\u2eac').intern())
                        && !url.startsWith(basePrefix + decodeString(20, 868, '\ufedb').intern())
                        && !url.startsWith(basePrefix + decodeString(22, 888, '\0').intern())
                        && !url.startsWith(basePrefix + AppLovinAdServiceImpl.URI_TRACK_CLICK_IMMEDIATELY))) {
                return false;
            }
        }

        seenUrls.add(url);

        // Every accepted URL schedules another clear of the whole set. A duplicate is therefore
        // caught only until the next clear, about 100 ms after the latest accepted URL.
        postDelayedOnConnectorThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                seenUrls.clear();
            }
        }, 100L);

        return true;
    }

    /**
     * Returns the text between an occurrence of prefix and the next double quote, skipping any
     * candidate that contains the marker string. It returns null when the prefix never occurs or
     * every candidate is skipped. If no quote follows a match, end is -1 and substring throws
     * StringIndexOutOfBoundsException to the caller.
     */
    private static String extractUrlFromScript(String str) {
        String prefix = decodeString(6, 1188, '\0').intern();

        // Find the first occurrence of the prefix
        int firstIndex = str.indexOf(prefix);
        if (firstIndex < 0) {
            return null;
        }

        // Extract the actual url
        while (firstIndex >= 0) {
            int start = firstIndex + prefix.length();
            int end = str.indexOf('"', start);
            String url = str.substring(start, end);

            if (url.contains(decodeString(25, 1194, '\0').intern())) {
                // The next search starts at the closing quote, so each occurrence is examined at
                // most once and the loop ends.
                firstIndex = str.indexOf(prefix, end);
                continue;
            }
            else {
                return url;
            }
        }

        return null;
    }

    /**
     * Dialog listener parameters. The type string here is the same one that register appends to
     * the dialog event names. setupListeners and destroy both call this builder, so removal gets
     * equal parameters.
     */
    private JSONObject buildDialogListenerParams() {
        JSONObject params = new JSONObject();

        try {
            params.put(decodeString(13, 180, '\0').intern(), AppLovinAdView.class.getName());
            params.put(decodeString(14, 83, '\ub5f4').intern(), decodeString(26, 29, '\0').intern());
            params.put(decodeString(10, 97, '\u4574').intern(), getWebViewJs());
            params.put(decodeString(16, 107, '\ue3cc').intern(), true);
        } catch (JSONException je) {
            LogUtils.LogError(decodeString(25, 123, '\u95c5').intern(), decodeString(29, 148, '\0').intern() + je
                    + decodeString(3, 177, '\0').intern() + je.getLocalizedMessage());
        }

        return params;
    }

    /**
     * View listener parameters. They also carry the package prefix that limits
     * registerRewardListeners, the type string used for the banner event names, and one more true
     * flag.
     */
    private JSONObject buildViewListenerParams() {
        JSONObject params = new JSONObject();

        try {
            params.put(decodeString(15, 193, '\u2c58').intern(), AppLovinAdView.class.getName());
            params.put(decodeString(13, 208, '\0').intern(), decodeString(13, 221, '\u0f15').intern());
            params.put(decodeString(14, 83, '\ub5f4').intern(), decodeString(14, 55, '\ufc30').intern());
            params.put(decodeString(10, 97, '\u4574').intern(), getWebViewJs());
            params.put(decodeString(16, 107, '\ue3cc').intern(), true);
            params.put(decodeString(18, 234, '\0').intern(), true);
        } catch (JSONException je) {
            LogUtils.LogError(decodeString(25, 123, '\u95c5').intern(), decodeString(29, 148, '\0').intern() + je
                    + decodeString(3, 177, '\0').intern() + je.getLocalizedMessage());
        }

        return params;
    }

    /**
     * Activity listener parameters for AppLovinInterstitialActivity, whose type string matches the
     * suffix of the first group of events in register.
     */
    private JSONObject buildActivityListenerParams() {
        JSONObject params = new JSONObject();

        try {
            params.put(decodeString(14, 69, '\u7254').intern(), AppLovinInterstitialActivity.class.getName());
            params.put(decodeString(14, 83, '\ub5f4').intern(), decodeString(28, 1, '\u4491').intern());
            params.put(decodeString(10, 97, '\u4574').intern(), getWebViewJs());
            params.put(decodeString(16, 107, '\ue3cc').intern(), true);
        } catch (JSONException je) {
            LogUtils.LogError(decodeString(25, 123, '\u95c5').intern(), decodeString(29, 148, '\0').intern() + je
                    + decodeString(3, 177, '\0').intern() + je.getLocalizedMessage());
        }

        return params;
    }

    /**
     * Wraps the result of getAdUrl under the destination-URL key. A null URL leaves an empty but
     * non-null object. Any exception, such as one from a null ad, is reported and null is
     * returned.
     */
    private JSONObject buildClickParams(AppLovinAd ad) {
        try {
            return new JSONObject().put(EVENT_KEY_DESTINATION_URL, getAdUrl(ad));
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decodeString(25, 123, '\u95c5').intern(), decodeString(38, 458, '\0').intern(),
                    decodeString(8, 277, '\0').intern(), e);
            return null;
        }
    }

    /**
     * Runs only for AppLovinInterstitialActivity. interstitialShowing is set before any lookup, so
     * it stays true even when a lookup fails or the dialog field is null. The click and video
     * hooks, the reward search and the token read each have their own try, so one failure does not
     * block the others.
     */
    static void activityCreated(AppLovinAdListener adListener, Activity activity) {
        if (!(activity instanceof AppLovinInterstitialActivity)) {
            return;
        }

        try {
            adListener.interstitialShowing = true;
            Field adDialogField = adListener.getAgent().getFirstFieldOfType(activity.getClass(), AppLovinInterstitialAdDialog.class, 0, false, 0, 0, true, 2);
            adDialogField.setAccessible(true);
            AppLovinInterstitialAdDialog adDialog = (AppLovinInterstitialAdDialog) adDialogField.get(activity);
            if (adDialog == null) {
                return;
            }

            try {
                Field clickListenerField = adListener.getAgent().getFirstFieldOfType(adDialog, AppLovinAdClickListener.class);
                clickListenerField.setAccessible(true);

                // The listener swap is posted to the main thread rather than done inline.
                adListener.postOnMainThread(new ClickHookRunnable(adListener, clickListenerField, adDialog));
            } catch (Exception e) {
                adListener.getAgent().sendErrorForIntegration(decodeString(25, 123, '\u95c5').intern(),
                        decodeString(32, 310, '\u60c1').intern() + e.getLocalizedMessage(), decodeString(8, 277, '\0').intern(), e);
            }

            try {
                Field videoPlaybackListenerField = adListener.getAgent().getFirstFieldOfType(adDialog, AppLovinAdVideoPlaybackListener.class);
                videoPlaybackListenerField.setAccessible(true);

                adListener.postOnMainThread(new VideoHookRunnable(adListener, videoPlaybackListenerField, adDialog));
            } catch (Exception e) {
                adListener.getAgent().sendErrorForIntegration(decodeString(25, 123, '\u95c5').intern(),
                        decodeString(41, 342, '\u1060').intern() + e.getLocalizedMessage(), decodeString(8, 277, '\0').intern(), e);
            }

            try {
                // The reward search starts at depth 0 with a fresh visited set on every activity
                // creation.
                adListener.registerRewardListeners(activity, 0, new HashSet());
            } catch (Exception e) {
                adListener.getAgent().sendErrorForIntegration(decodeString(25, 123, '\u95c5').intern(),
                        decodeString(36, 383, '\ub20f').intern() + e.getLocalizedMessage(), decodeString(8, 277, '\0').intern(), e);
            }

            adListener.adToken = adListener.findStringField(adDialog);
        } catch (Exception e) {
            adListener.getAgent().sendErrorForIntegration(decodeString(25, 123, '\u95c5').intern(),
                    decodeString(25, 252, '\u6bad').intern() + e.getLocalizedMessage(), decodeString(8, 277, '\0').intern(), e);
        }
    }

    static void adClosed(AppLovinAdListener adListener, AppLovinAd ad) {
        adListener.closeAd(ad);
    }

    /**
     * Same duplicate handling as clickFromWebView, but not gated by adVisible, and attributed to
     * currentAd. A null currentAd still yields an event, typed as interstitial by getAdType.
     */
    static void interstitialClicked(AppLovinAdListener adListener, JSONObject jsonObject) {

        adListener.clicked = true;
        String url = jsonObject.optString(adListener.EVENT_KEY_CLICK_URL);
        if (adListener.shouldHandleUrl(url)) {

            LogUtils.LogDebug(decodeString(25, 123, '\u95c5').intern(), decodeString(10, 496, '`').intern());
            if(adListener.extraEntries != null){
                adListener.getAgent().copyJSONEntries(jsonObject, adListener.extraEntries);
            }

            adListener.sendEvent(adListener.EVENT_AD_CLICKED, adListener.buildEventParams(adListener.currentAd, jsonObject));
        }
    }

    /**
     * adVisible is cleared before anything is sent, so a second close callback returns early. The
     * per-ad state is cleared even when the WebView's ad cannot be found and no event goes out.
     */
    static void closedFromWebView(AppLovinAdListener adListener, JSONObject jsonObject, WebView webView) {

        if (!adListener.adVisible) {
            return;
        }

        LogUtils.LogDebug(decodeString(25, 123, '\u95c5').intern(), decodeString(16, 551, '\0').intern());
        adListener.adVisible = false;

        if (adListener.extraEntries != null) {
            adListener.getAgent().copyJSONEntries(jsonObject, adListener.extraEntries);
        }

        String eventName = adListener.EVENT_AD_CLOSED;
        AppLovinAd srcAd = adListener.findAdFromWebView(webView);

        if (srcAd != null) {
            adListener.sendEvent(eventName, adListener.buildEventParams(srcAd, jsonObject));
        }

        adListener.adToken = null;
        adListener.displaying = false;
        adListener.pendingParams = null;
        adListener.clickedAd = null;
    }

    /**
     * Always returns false, so a caller can use it inside an expression.
     */
    static boolean resetClicked(AppLovinAdListener adListener) {
        adListener.clicked = false;
        return false;
    }

    static JSONObject eventParamsFor(AppLovinAdListener adListener, AppLovinAd ad) {
        return adListener.buildEventParams(ad, new JSONObject());
    }

    /**
     * Returns the object it stored, for the same inline use as setTimestamp.
     */
    static JSONObject setExtraEntries(AppLovinAdListener appLovinAdListener, JSONObject jsonObject) {
        appLovinAdListener.extraEntries = jsonObject;
        return jsonObject;
    }

    /**
     * Prefers a key from the ad's JSON, which yields null when that entry is absent. Without a
     * JSON it falls back to getFirstString on the ad with a name string.
     */
    final String getAdKey(AppLovinAd ad) {
        JSONObject adJson = getAdJson(ad);

        if (adJson != null && adJson.length() != 0) {
            return adJson.optString(decodeString(18, 1048, '\u3ee6').intern(), null);
        }

        return getAgent().getFirstString(ad, decodeString(40, 1066, '\0').intern());
    }

    /**
     * Reports each banner ad once. The key is compared against every value in shownAdKeys, so the
     * same ad in a second WebView is not reported again. A null key means no event is ever sent
     * for that ad.
     */
    static void bannerDisplayed(AppLovinAdListener adListener, JSONObject jsonObject, WebView webView) {

        AppLovinAd ad = adListener.findAdFromWebView(webView);

        if (!isBanner(ad)) {
            return;
        }

        String adKey = adListener.getAdKey(ad);
        boolean notYetShown = adKey != null && !adListener.shownAdKeys.values().contains(adKey);

        if (notYetShown) {
            JSONObject clickParams = adListener.buildClickParams(ad);
            adListener.getAgent().copyJSONEntries(jsonObject, clickParams);

            // getAdKey is computed again here rather than reused. For the same ad it gives the
            // same key.
            adListener.shownAdKeys.put(webView, adListener.getAdKey(ad));
            adListener.sendEvent(adListener.EVENT_AD_DISPLAYED, adListener.buildEventParams(ad, jsonObject));
        }
    }

    /**
     * Sorts a banner click into expanded, collapsed or plain click by two URL prefixes, after the
     * duplicate check. optString gives "" for a missing URL. "" passes shouldHandleUrl, matches
     * neither prefix and counts as a click.
     */
    static void bannerClicked(AppLovinAdListener adListener, JSONObject jsonObject, WebView webView) {
        String url = jsonObject.optString(adListener.EVENT_KEY_CLICK_URL);
        AppLovinAd ad = adListener.findAdFromWebView(webView);

        if (!isBanner(ad)) {
            return;
        }

        if (!adListener.shouldHandleUrl(url)) {
            return;
        }

        if (url.startsWith(decodeString(47, 567, '\0').intern())) {
            adListener.sendEvent(adListener.EVENT_AD_EXPANDED, adListener.buildEventParams(ad, jsonObject));
        } else if (url.startsWith(decodeString(49, 614, '\0').intern())) {
            adListener.sendEvent(adListener.EVENT_AD_COLLAPSED, adListener.buildEventParams(ad, jsonObject));
        } else {
            adListener.getAgent().copyJSONEntries(jsonObject, adListener.buildClickParams(ad));
            adListener.sendEvent(adListener.EVENT_AD_CLICKED, adListener.buildEventParams(ad, jsonObject));
        }
    }

    /**
     * Compares by identity with the three SDK size constants that this code treats as banners.
     */
    static boolean isBanner(AppLovinAd ad) {
        if (ad == null) {
            return false;
        }

        AppLovinAdSize adSize = ad.getSize();
        return adSize == AppLovinAdSize.BANNER || adSize == AppLovinAdSize.LEADER || adSize == AppLovinAdSize.MREC;
    }

    /**
     * Tries three sources in turn, and an empty string counts as a miss. An exception from the
     * JSON lookup, such as one for a null ad, propagates to the caller.
     */
    private String getAdUrl(AppLovinAd ad) {

        // Attempt 1
        String url = getUrlFromAdJson(ad);

        // Attempt 2
        if (TextUtils.isEmpty(url)) {
            url = parseAdUrlFromString(ad);
        }

        // Attempt 3
        if (TextUtils.isEmpty(url)) {
            url = findAdUrlInFields(ad);
        }

        return url;
    }

    private String getUrlFromAdJson(AppLovinAd ad) {
        JSONObject adJson = getAdJson(ad);
        if (adJson == null || adJson.length() == 0) {
            return null;
        }

        // optString gives "" for a missing entry, which sends getAdUrl on to the next attempt.
        return adJson.optString(decodeString(9, 1106, '\ue31d').intern());
    }

    /**
     * Each integration event name is a base constant, a one-character separator and a listener
     * type string. There are four names for the interstitial activity, four for the dialog and two
     * for banners. Only the interstitial displayed handler is registered to run on the main
     * thread.
     */
    @Override
    public final void register()  {
        registerForEventOnMainThread(new StringBuilder().append(EVENT_INTG_AD_DISPLAYED).append(decodeString(1, 0, '\0').intern()).append(decodeString(28, 1, '\u4491').intern()).toString(), new DisplayedEventHandler(this));
        registerForEvent(new StringBuilder().append(EVENT_INTG_AD_DISPLAYED_EXTRA).append(decodeString(1, 0, '\0').intern()).append(decodeString(28, 1, '\u4491').intern()).toString(), new DisplayedExtraEventHandler(this));
        registerForEvent(new StringBuilder().append(EVENT_INTG_AD_CLICKED).append(decodeString(1, 0, '\0').intern()).append(decodeString(28, 1, '\u4491').intern()).toString(), new ClickedEventHandler(this));
        registerForEvent(new StringBuilder().append(EVENT_INTG_AD_CLOSED).append(decodeString(1, 0, '\0').intern()).append(decodeString(28, 1, '\u4491').intern()).toString(), new ClosedEventHandler(this));
        registerForEvent(EVENT_ACTIVITY_CREATED, new ActivityCreatedHandler(this));
        registerForEvent(new StringBuilder().append(EVENT_INTG_AD_DISPLAYED).append(decodeString(1, 0, '\0').intern()).append(decodeString(26, 29, '\0').intern()).toString(), new DialogDisplayedEventHandler(this));
        registerForEvent(new StringBuilder().append(EVENT_INTG_AD_DISPLAYED_EXTRA).append(decodeString(1, 0, '\0').intern()).append(decodeString(26, 29, '\0').intern()).toString(), new DialogDisplayedExtraEventHandler(this));
        registerForEvent(new StringBuilder().append(EVENT_INTG_AD_CLICKED).append(decodeString(1, 0, '\0').intern()).append(decodeString(26, 29, '\0').intern()).toString(), new DialogClickedEventHandler(this));
        registerForEvent(new StringBuilder().append(EVENT_INTG_AD_CLOSED).append(decodeString(1, 0, '\0').intern()).append(decodeString(26, 29, '\0').intern()).toString(), new DialogClosedEventHandler(this));
        registerForEvent(new StringBuilder().append(EVENT_INTG_AD_DISPLAYED).append(decodeString(1, 0, '\0').intern()).append(decodeString(14, 55, '\ufc30').intern()).toString(), new BannerDisplayedEventHandler(this));
        registerForEvent(new StringBuilder().append(EVENT_INTG_AD_CLICKED).append(decodeString(1, 0, '\0').intern()).append(decodeString(14, 55, '\ufc30').intern()).toString(), new BannerClickedEventHandler(this));
    }

    /**
     * Removes the three listeners using parameters built exactly as in setupListeners.
     */
    @Override
    public final void destroy() {
        getAgent().removeActivityListener(buildActivityListenerParams());
        getAgent().removeDialogListener(buildDialogListenerParams());
        getAgent().removeViewListeners(buildViewListenerParams());
    }

    @Override
    public final void setupListeners() {
        getAgent().setupActivityListener(buildActivityListenerParams());
        getAgent().setupDialogListener(buildDialogListenerParams());
        getAgent().setupViewListeners(buildViewListenerParams());
    }

    static boolean isClicked(AppLovinAdListener adListener) {
        return adListener.clicked;
    }

    static JSONObject getExtraEntries(AppLovinAdListener adListener) {
        return adListener.extraEntries;
    }

    static boolean isFinished(AppLovinAdListener adListener) {
        return adListener.finished;
    }

    static boolean setFinished(AppLovinAdListener adListener) {
        adListener.finished = true;
        return true;
    }

    /**
     * Treats an empty JSON as missing and then looks one level deeper, in the first
     * AppLovinAd-typed field of the ad. That field is read without setAccessible, so an
     * IllegalAccessException leaves the result null. A null ad makes getClass() throw
     * NullPointerException, which is not caught here.
     */
    private JSONObject getAdJson(AppLovinAd ad) {
        JSONObject json = findAdJson(ad);

        // Treat an empty JSON like a missing one
        if (json != null && json.length() == 0) {
            json = null;
        }

        // Try getting the inner ad
        if (json == null) {
            Field innerAdField = getAgent().getFirstFieldOfType(ad.getClass(), AppLovinAd.class);
            if (innerAdField != null) {
                try {
                    AppLovinAd innerAd = (AppLovinAd) innerAdField.get(ad);
                    json = findAdJson(innerAd);
                } catch (IllegalAccessException iae) {
                    // Don't bother
                }
            }
        }

        return json;
    }

    /**
     * Walks the JSONObject fields of the ad's class by index until getFirstFieldOfType returns
     * null. It returns the first non-empty object holding the same id key that buildEventParams
     * reads. Any exception is reported and null is returned.
     */
    private JSONObject findAdJson(AppLovinAd ad) {

        try {
            Field asJsonField = getAgent().getFirstFieldOfType(ad.getClass(), JSONObject.class, 0, true, 0, 0, true, -1);
            int index = 1;

            while (asJsonField != null) {
                JSONObject potentialJson = (JSONObject) asJsonField.get(ad);
                if (potentialJson != null) {
                    if (potentialJson.length() != 0) {
                        if (potentialJson.has(decodeString(5, 1043, '\0').intern())) {
                            return potentialJson;
                        }
                    }
                }

                // Get the next json field
                asJsonField = getAgent().getFirstFieldOfType(ad.getClass(), JSONObject.class, index++, true, 0, 0, true, -1);
            }
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decodeString(25, 123, '\u95c5').intern(),
                    decodeString(29, 1115, '\0').intern() + e.getLocalizedMessage(), decodeString(8, 277, '\0').intern(), e);
        }

        return null;
    }

    /**
     * Cuts the URL out of the ad's toString(): from a marker string, then from a one-character
     * delimiter, then up to a two-character terminator, without the delimiter. A missing marker
     * makes indexOf return -1, substring throws, and null is returned.
     */
    private static String parseAdUrlFromString(AppLovinAd ad) {

        String type;

        try {
            type = ad.toString();

            type = type.substring(type.indexOf(decodeString(20, 1144, '\ud13f').intern()));

            type = type.substring(type.indexOf(decodeString(1, 1164, '\0').intern()));

            type = type.substring(1, type.indexOf(decodeString(2, 1165, '\u5cb0').intern()));
        } catch (Exception e) {
            return null;
        }

        return type;
    }

    /**
     * With an ad JSON, it extracts the URL from one script entry there. Otherwise it scans the
     * String fields declared by the ad's own class, not its superclasses, in reflection order,
     * which is unspecified. The first value that parses as a URI with a host not containing the
     * excluded fragment wins. A null field value throws inside the try and is skipped.
     */
    private String findAdUrlInFields(AppLovinAd ad) {
        JSONObject adJson = getAdJson(ad);
        if (adJson != null && adJson.length() != 0) {
            String fieldValue = adJson.optString(decodeString(4, 1167, '\0').intern());
            return extractUrlFromScript(fieldValue);
        }

        Field[] fields = ad.getClass().getDeclaredFields();
        for (int index = 0; index < fields.length; ++index) {
            Field field = fields[index];
            if (field.getType().equals(String.class)) {
                field.setAccessible(true);
                try {
                    String potentialUrl = (String) field.get(ad);
                    if (potentialUrl.contains(decodeString(5, 1171, '\ue84d').intern())) {
                        potentialUrl = extractUrlFromScript(potentialUrl);
                    }

                    URI uri = new URI(potentialUrl);
                    String host = uri.getHost();
                    if (host != null) {
                        if (!host.contains(decodeString(12, 1176, '\0').intern())) {
                            return potentialUrl;
                        }
                    }
                } catch (Exception e) {
                    // Don't bother
                }
            }
        }

        return null;
    }

    /**
     * Reports a non-rewarded click unless another path has already marked a click, then always
     * calls the original listener synchronously.
     */
    final class ClickListenerWrapper implements AppLovinAdClickListener {

        private AppLovinAdClickListener delegate;

        ClickListenerWrapper(AppLovinAdClickListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public final void adClicked(final AppLovinAd ad) {
            onCallbackReceived(new CallbackSafeRunnable() {

                private final int[] cipherKey = {};

                private String decryptString(int[] data, int length) {
                    char[] block = new char[4];
                    char[] out = new char[data.length << 1];
                    int[] key = (int[]) cipherKey.clone();
                    for (int i = 0; i < data.length; i += 2) {
                        block[0] = (char) (data[i] >> 16);
                        block[1] = (char) data[i];
                        block[2] = (char) (data[i + 1] >> 16);
                        block[3] = (char) data[i + 1];
                        FeistelBlockCipher.cryptBlock(block, key, false);
                        out[i << 1] = block[0];
                        out[(i << 1) + 1] = block[1];
                        out[(i << 1) + 2] = block[2];
                        out[(i << 1) + 3] = block[3];
                    }
                    return new String(out, 0, length);
                }

                // Rewarded-video clicks are not reported here. isClicked is checked when the
                // queued work runs, not when the callback arrives.
                @Override
                public void safeRun() {
                    if (adTypeOf(ad) != Advertising.AdType.REWARDED_VIDEO) {

                        if (isClicked(AppLovinAdListener.this)) {
                            return;
                        }

                        JSONObject eventParams = eventParamsFor(AppLovinAdListener.this, ad);
                        try {
                            eventParams.put(EVENT_KEY_CLICK_SOURCE, decryptString(new int[]{}, 7).intern());
                        } catch (JSONException e) {
                            // Skip source tracking if it fails.
                        }

                        if (getExtraEntries(AppLovinAdListener.this) != null) {
                            getAgent().copyJSONEntries(eventParams, getExtraEntries(AppLovinAdListener.this));
                        }

                        sendEvent(EVENT_AD_CLICKED, eventParams);
                    }
                }
            }, true);

            if (delegate != null) {
                delegate.adClicked(ad);
            }
        }
    }

    /**
     * Sends adShown on display and adClosed on hide, then forwards to the original listener, which
     * may be null.
     */
    final class DisplayListenerWrapper implements AppLovinAdDisplayListener {

        private AppLovinAdDisplayListener delegate;

        DisplayListenerWrapper(AppLovinAdDisplayListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public final void adDisplayed(final AppLovinAd ad) {
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public void safeRun() {
                    adShown(AppLovinAdListener.this, ad);
                }
            });

            if (delegate != null) {
                delegate.adDisplayed(ad);
            }
        }

        @Override
        public final void adHidden(final AppLovinAd ad) {
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public void safeRun() {
                    adClosed(AppLovinAdListener.this, ad);
                }
            });

            if (delegate != null) {
                delegate.adHidden(ad);
            }
        }
    }

    /**
     * When playback begins, the click flag is reset so that a click on this video is reported
     * again, adShown runs, and a video-started event is sent. When playback ends, only a fully
     * watched video sends video-completed; percentViewed goes only to the delegate.
     */
    final class VideoPlaybackListenerWrapper implements AppLovinAdVideoPlaybackListener {

        private AppLovinAdVideoPlaybackListener delegate;

        VideoPlaybackListenerWrapper(AppLovinAdVideoPlaybackListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public final void videoPlaybackBegan(final AppLovinAd ad) {
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public void safeRun() {
                    resetClicked(AppLovinAdListener.this);
                    adShown(AppLovinAdListener.this, ad);
                    sendEvent(EVENT_VIDEO_STARTED, eventParamsFor(AppLovinAdListener.this, ad));
                }
            });

            if (delegate != null) {
                delegate.videoPlaybackBegan(ad);
            }
        }

        @Override
        public final void videoPlaybackEnded(final AppLovinAd ad, double percentViewed, final boolean fullyWatched) {
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public void safeRun() {
                    if (fullyWatched) {
                        JSONObject eventParams = new JSONObject();

                        if (getExtraEntries(AppLovinAdListener.this) != null) {
                            getAgent().copyJSONEntries(eventParams, getExtraEntries(AppLovinAdListener.this));
                        }

                        sendAdEvent(AppLovinAdListener.this, EVENT_VIDEO_COMPLETED, ad, eventParams);
                    }
                }
            });

            if (delegate != null) {
                delegate.videoPlaybackEnded(ad, percentViewed, fullyWatched);
            }
        }
    }

    /**
     * Only a verified reward queues tracking work. The other reward callbacks just forward to the
     * original listener when there is one.
     */
    final class RewardListenerWrapper implements AppLovinAdRewardListener {

        private AppLovinAdRewardListener delegate;
        /**
         * Outer instance, reachable from code outside this class.
         */
        final AppLovinAdListener owner = AppLovinAdListener.this;

        RewardListenerWrapper(AppLovinAdRewardListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public final void userDeclinedToViewAd(AppLovinAd ad) {
            if (delegate != null) {
                delegate.userDeclinedToViewAd(ad);
            }
        }

        @Override
        public final void userOverQuota(AppLovinAd ad, Map params) {
            if (delegate != null) {
                delegate.userOverQuota(ad, params);
            }
        }

        @Override
        public final void userRewardRejected(AppLovinAd ad, Map params) {
            if (delegate != null) {
                delegate.userRewardRejected(ad, params);
            }
        }

        @Override
        public final void userRewardVerified(final AppLovinAd ad, Map params) {
            onCallbackReceived(new RewardEventRunnable(this, ad, params));

            if (delegate != null) {
                delegate.userRewardVerified(ad, params);
            }
        }

        @Override
        public final void validationRequestFailed(AppLovinAd ad, int i) {
            if (delegate != null) {
                delegate.validationRequestFailed(ad, i);
            }
        }
    }
}
