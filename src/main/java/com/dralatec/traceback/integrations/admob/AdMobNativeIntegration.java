/*
 * Watches three AdMob native ad view types and reports their display and click events. register
 * binds a local event to each view type, setupListeners asks the agent to fire those events when
 * such views appear, and destroy removes the listeners; the unified type is handled only when the
 * SDK probe reports it available. On display, onAdViewDisplayed installs click wrappers, finds the
 * ad JSON by reflection, deduplicates it by hash and posts an AdDisplayedTask. Both the display
 * path and the click path end in sendAdEvent, which builds the event on the connector thread.
 */
package com.dralatec.traceback.integrations.admob;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;
import com.dralatec.traceback.SafeRunnable;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracks display and click events of AdMob native ad views
 * (NativeAppInstallAdView, NativeContentAdView, UnifiedNativeAdView).
 */
final class AdMobNativeIntegration extends AdMobBaseIntegration {

    /**
     * Mixed into every character that decode produces, multiplied by that character's index.
     */
    private static long decodeKey = 1528943174704660114L;
    /**
     * Source characters that decode reads, starting at the offset it is given.
     */
    private static char[] encodedChars = {};

    /**
     * Hashes of ad JSON objects already reported as displayed. They are read and changed only
     * through the synchronized isTracked, track and untrack methods.
     */
    private Set<Integer> trackedAdHashes = new HashSet<Integer>();

    AdMobNativeIntegration(AdMobConnector conn) {
        super(conn);
    }

    @Override
    public final void register() {

        // Each event name is the display prefix plus two decoded parts. The last part is the same
        // type name passed to buildEventPayload in setupListeners and destroy, so the two must
        // stay matched.
        registerForEvent(EVENT_INTG_AD_DISPLAYED + decode(1, '\0', 87).intern() + decode(29, '\u1869', 0).intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventData, Object... params) {
                // Parameter 0 is the view that fired the event, and the cast expects the view type
                // tied to this event name.
                NativeAppInstallAdView appInstallAdView = (NativeAppInstallAdView) getParam(0, params);
                onAdViewDisplayed(eventData, appInstallAdView);
            }
        });

        registerForEvent(EVENT_INTG_AD_DISPLAYED + decode(1, '\0', 87).intern() + decode(26, '\uaa04', 29).intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventData, Object... params) {
                NativeContentAdView contentAdView = (NativeContentAdView) getParam(0, params);
                onAdViewDisplayed(eventData, contentAdView);
            }
        });

        // Unified views are wired only when the probe reports them available, the same check used
        // in setupListeners and destroy.
        AdSdkProbe sdkProbe = AdSdkProbe.create(getAgent().isProde());

        if (sdkProbe.checkAvailable()) {
            registerForEvent(
                    AdMobNativeIntegration.this.EVENT_INTG_AD_DISPLAYED
                            + decode(1, '\0', 87).intern()
                            + decode(32, '\uf515', 55).intern(),
                    new LocalEvent() {
                        @Override
                        public void onEvent(JSONObject eventData, Object... params) {
                            UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) getParam(0, params);
                            onAdViewDisplayed(eventData, unifiedNativeAdView);
                        }
                    });
        }
    }

    @Override
    public final void setupListeners() {
        // Each payload pairs a view class name with the type name that ends the matching event
        // name in register.
        getAgent().setupViewListeners(buildEventPayload(NativeAppInstallAdView.class.getName(), decode(29, '\u1869', 0).intern()));
        getAgent().setupViewListeners(buildEventPayload(NativeContentAdView.class.getName(), decode(26, '\uaa04', 29).intern()));

        AdSdkProbe sdkProbe = AdSdkProbe.create(getAgent().isProde());

        if (sdkProbe.checkAvailable()) {
            getAgent().setupViewListeners(buildEventPayload(UnifiedNativeAdView.class.getName(), decode(32, '\uf515', 55).intern()));
        }
    }

    @Override
    public final void destroy() {
        // Removes payloads built in exactly the same way as the ones setupListeners installed.
        getAgent().removeViewListeners(
                buildEventPayload(NativeAppInstallAdView.class.getName(),
                decode(29, '\u1869', 0).intern()
        ));

        getAgent().removeViewListeners(
            buildEventPayload(NativeContentAdView.class.getName(),
                    decode(26, '\uaa04', 29).intern()
            ));

        AdSdkProbe sdkProbe = AdSdkProbe.create(getAgent().isProde());

        if (sdkProbe.checkAvailable()) {
            getAgent().removeViewListeners(
                    buildEventPayload(UnifiedNativeAdView.class.getName(),
                            decode(32, '\uf515', 55).intern()
                ));
        }
    }

    //
    // Private methods
    //

    private static String decode(int length, char key, int offset) {
        // Each output char is the source char at offset plus i, XORed with i times decodeKey and
        // with key. The char cast keeps only the low 16 bits of the long result; for example, at i
        // equal to 0 it is just the source char XORed with key.
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (encodedChars[offset + i] ^ i * decodeKey ^ key);
        }
        return new String(chars);
    }

    /**
     * Builds four entries: the class name, the type name and two flags set to true. A
     * JSONException is logged and the partly filled payload is still returned.
     */
    private static JSONObject buildEventPayload(String className, String typeName) {
        JSONObject payload = new JSONObject();
        try {
            payload.put(decode(15, '\u8d56', 88).intern(), className);
            payload.put(decode(14, '\0', 103).intern(), typeName);
            payload.put(decode(10, '\uc712', 117).intern(), true);
            payload.put(decode(18, '\u27a3', 127).intern(), true);
        } catch (JSONException e) {
            LogUtils.LogError(decode(34, '\0', 145).intern(), decode(29, '\0', 179).intern() + e + decode(3, '\0', 208).intern() + e.getLocalizedMessage());
        }

        return payload;
    }

    private void onAdViewDisplayed(JSONObject eventData, View view) {
        // Click wrappers are installed on every display call, before the duplicate check, so a
        // reused view is rewrapped even when its ad was already reported.
        postOnMainThread(new ClickListenersInstaller(this, view, eventData));

        JSONObject adInfo = findJsonField(view);
        // A null ad JSON gives hash 0, which is never looked up; the null check below then drops
        // the view. An ad already in the set returns here, so each ad JSON is reported as
        // displayed only once until it is untracked.
        int adHash = adInfo != null ? adInfo.hashCode() : 0;

        if (adHash != 0 && isTracked(adHash)) {
            return;
        }

        if (adInfo == null) {
            return;
        }

        // The hash is recorded before the display task runs, so a second display of the same ad
        // arriving in the meantime is dropped.
        track(adHash);

        String placementId = findStringField(view);
        JSONObject extraInfo = getViewAdData(view);

        // The connector's identifier is looked up only once, from the first displayed ad view
        if (((AdMobConnector) getConnector()).getIdentifier() == null) {
            AdMobConnector connector = (AdMobConnector) getConnector();
            // Searches the view's fields for a String accepted by PrefixedStringChecker, using the
            // fields listed by AllFieldsGetter.
            ObjectField objectField = getAgent().getObjectField(view, new PrefixedStringChecker(this), new AllFieldsGetter(this), getFieldFilter(), 5);
            String value;
            if (objectField != null) {
                value = (String) objectField.getValue();
            } else {
                // When no matching field is found, an error is reported and null is passed to
                // setIdentifier.
                getAgent().sendErrorForIntegration(decode(34, '\0', 145).intern(), decode(25, '\u99d4', 297).intern(),
                        decode(5, '\0', 292).intern(), new RuntimeException(decode(27, '\0', 322).intern()));
                value = null;
            }
            connector.setIdentifier(value);
        }

        // Posted to the main thread because the task checks visibility and attaches frame
        // listeners to the view.
        postOnMainThread(new AdDisplayedTask(this, view, adHash, eventData, placementId, adInfo, extraInfo));
    }

    /**
     * The timestamp is taken on the calling thread, before the hop to the connector thread, so it
     * marks when the display or click happened rather than when the event is built.
     */
    void sendAdEvent(final String eventName,
                     final JSONObject eventData,
                     final String placementId,
                     final JSONObject adInfo,
                     final JSONObject extraInfo) {
        final long timestamp = getAgent().currentTimeInMilis();
        postOnConnectorThread(new SafeRunnable() {
            @Override
            public final void safeRun() {
                JSONObject data = getAgent().copyJSONObject(eventData);
                try {
                    data.put(EVENT_KEY_TIMESTAMP, timestamp);
                } catch (JSONException ignored) {
                }

                // Hash 0 means there is no ad JSON, so a false flag is written instead of the hex
                // hash. For example, hash 255 is written as ff, and hash -1 as ffffffff.
                int adHash = adInfo != null ? adInfo.hashCode() : 0;
                try {
                    if (adHash != 0) {
                        data.put(EVENT_KEY_AD_HASH, Integer.toHexString(adHash));
                    } else {
                        data.put(decode(5, '\0', 211).intern(), false);
                    }
                } catch (JSONException ignored) {
                }

                // URL entries from the view ad data and the ad JSON are merged into the event data
                // before buildAdEvent runs.
                JSONObject finalUrl = resolveFinalUrl(extraInfo, adInfo);

                if (finalUrl != null) {
                    getAgent().copyJSONEntries(data, finalUrl);
                }

                sendEvent(eventName, buildAdEvent(
                        getAgent().copyJSONObject(data),
                        Advertising.AdType.NATIVE,
                        placementId,
                        extraInfo));
            }
        });
    }

    /**
     * Reflectively searches the object's fields for a non-null String that isPlacementId accepts,
     * and returns the value that getObjectField finds, or null.
     */
    String findStringField(final Object o) {
        final AdMobNativeIntegration self = AdMobNativeIntegration.this;
        ObjectField objectField = getAgent()
                .getObjectField(o,
                        new ObjectFieldChecker() {
                            @Override
                            public boolean check(ObjectField objectField) {
                                return objectField.getField().getType().equals(String.class) &&
                                        objectField.getValue() != null &&
                                        isPlacementId((String) objectField.getValue());
                            }
                        },
                        new FieldGetter() {
                            @Override
                            public Field[] get(Object o) {
                                return self.getAgent().getFields(o, true);
                            }
                        },
                        getFieldFilter(),
                    8);

        if (objectField != null) {
            return (String) objectField.getValue();
        }

        return null;
    }

    JSONObject findJsonField(final View view) {
        // A view that is not a ViewGroup makes this cast throw ClassCastException. A null view, or
        // a group with fewer than two children, returns null without searching.
        ViewGroup viewGroup = (ViewGroup) view;

        if (viewGroup != null && viewGroup.getChildCount() > 1) {
            final AdMobNativeIntegration self = AdMobNativeIntegration.this;
            ObjectField objectField = getAgent()
                    .getObjectField(viewGroup,
                            new JsonFieldChecker(this),
                            new FieldGetter() {
                                @Override
                                public Field[] get(Object o) {
                                    return self.getAgent().getFields(o, true);
                                }
                            },
                            getFieldFilter(),
                            6
                            );

            if (objectField != null) {
                return (JSONObject) objectField.getValue();
            }
        }

        return null;
    }

    /**
     * Starts from extractUrlInfo on the view ad data, then reads the first element of an array
     * nested in adInfo. From it, the destination URL is added only when nothing was extracted, and
     * the final URL is added when it is missing. Any failure, including a null adInfo or a missing
     * key, is reported, and whatever was built so far is returned, which may be null.
     */
    private JSONObject resolveFinalUrl(JSONObject adData, JSONObject adInfo) {
        JSONObject finalUrl = extractUrlInfo(adData);

        try {
            JSONObject info = adInfo.getJSONObject(decode(25, '\u0c75', 216).intern()).getJSONArray(decode(13, '\0', 241).intern()).getJSONObject(0);
            if (finalUrl == null) {
                finalUrl = new JSONObject();
                finalUrl.put(EVENT_KEY_DESTINATION_URL, info.getString(decode(3, '\ude94', 254).intern()));
            }

            if (!finalUrl.has(EVENT_KEY_FINAL_URL)) {
                finalUrl.put(EVENT_KEY_FINAL_URL, info.optString(decode(12, '\0', 257).intern()));
            }
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decode(34, '\0', 145).intern(), decode(23, '\u3210', 269).intern(), decode(5, '\0', 292).intern(), e);
        }

        return finalUrl;
    }

    /**
     * If the view already holds a ClickWrapper, its inner delegate is wrapped again instead of the
     * wrapper. Repeated installs therefore replace the callback rather than nesting wrappers that
     * would fire several events per click. A null view is skipped.
     */
    void wrapClickListener(final View view, final CallbackSafeRunnable callback) {
        if (view != null) {
            View.OnClickListener clickListener = getAgent().getOnClickListener(view);

            if (clickListener instanceof ClickWrapper) {
                view.setOnClickListener(new ClickWrapper(((ClickWrapper) clickListener).delegate, callback));
            } else {
                view.setOnClickListener(new ClickWrapper(clickListener, callback));
            }
        }
    }

    //
    // Utility
    //

    private synchronized boolean isTracked(int hash) {
        return trackedAdHashes.contains(hash);
    }

    private synchronized void track(int hash) {
        trackedAdHashes.add(hash);
    }

    synchronized void untrack(int hash) {
        trackedAdHashes.remove(hash);
    }

    //
    // Classes
    //

    final class ClickWrapper implements View.OnClickListener {
        /**
         * Reports the click callback before the app's own listener runs. A view that had no
         * listener gets only the callback.
         */
        private AdMobNativeIntegration owner = AdMobNativeIntegration.this;
        private View.OnClickListener delegate;
        private CallbackSafeRunnable callback;

        ClickWrapper(View.OnClickListener delegate, CallbackSafeRunnable callback) {
            this.delegate = delegate;
            this.callback = callback;
        }

        @Override
        public final void onClick(View v) {
            owner.onCallbackReceived(callback);
            if (delegate != null) {
                delegate.onClick(v);
            }
        }
    }
}
