/*
 * Tracks OpenX interstitial ads shown in a dialog. setupListeners and destroy add and remove the
 * agent's dialog listener, described by buildDialogParams. register subscribes two handlers that
 * share instance fields. The display handler derives a creative id and host from the ad URL,
 * records the creative type and click JSON, attaches an InterstitialEventsListener on the main
 * thread, and sends ad-displayed and impression-extra events. The close handler reuses the fields
 * left by the latest display, so it assumes that display ran first and that one interstitial is
 * tracked at a time.
 */
package com.dralatec.traceback.integrations.openx;

import com.openx.view.plugplay.models.AbstractCreative;
import com.openx.view.plugplay.models.HTMLCreative;
import com.openx.view.plugplay.video.VideoCreativeProtocol;
import com.openx.view.plugplay.video.VideoCreativeView;
import com.openx.view.plugplay.views.AdView;
import com.openx.view.plugplay.views.AdViewManager;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;

import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles interstitial OpenX ads.
 */
final class InterstitialIntegration extends OpenXAdListenerBase {
    /**
     * Mixed into every char that decryptString rebuilds, together with the char's index and the
     * per-call key.
     */
    private static long cipherKey = -1352944044005710946L;
    private static char[] cipherChars = {};
    private JSONObject creativeJson;
    private String creativeId;
    private Advertising.CreativeType creativeType;
    private String creativeName;
    private String host;

    InterstitialIntegration(DralatecConnector connector) {
        super(connector);
    }

    // Unmasks an embedded string constant.
    private static String decryptString(char key, int offset, int length) {
        // Each char is the stored char at offset plus index, XORed with index times cipherKey and
        // with key, then cut to 16 bits. At index 0 the product is zero, so the first char is
        // XORed only with key.
        char[] result = new char[length];
        for (int index = 0; index < length; index++) {
            result[index] = (char) (cipherChars[offset + index] ^ index * cipherKey ^ key);
        }
        return new String(result);
    }

    /**
     * Returns null when the URL fails to parse, after reporting the error; URI.getHost also gives
     * null when the URI has no host part.
     */
    private String extractHost(String url) {
        try {
            return new URI(url).getHost();
        } catch (URISyntaxException e) {
            getAgent().sendErrorForIntegration(decryptString('\uc225', 37, 24).intern(), decryptString('\u0ca9', 115, 20).intern(), getConnector().getConnectorDisplayName(), e);
            return null;
        }
    }

    @Override
    public final void destroy() {
        getAgent().removeDialogListener(buildDialogParams());
    }

    @Override
    public final void register() {
        registerForEvent(EVENT_INTG_AD_DISPLAYED + decryptString('\u9475', 0, 1).intern() + decryptString('\u1a1e', 1, 9).intern(),
                new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventData, Object... args) {
                // The handler reads the AdView from the second argument.
                AdView adView = (AdView) getParam(1, args);
                // Cleared first so a display with no ad URL cannot carry over the previous ad's id
                // and host.
                creativeId = null;
                host = null;

                // Stored here so getCurrentJson can read it back before the impression-extra event
                // is sent.
                setCurrentJson(eventData);
                String adUrl = null;
                AdViewManager adViewManager = getAdViewManager(adView);
                // The manager's vastUrl is preferred; without a manager, the agent reads a string
                // from the view itself.
                if (adViewManager != null) {
                    adUrl = adViewManager.vastUrl;
                } else {
                    adUrl = getAgent().getFirstString(adView, decryptString('\u80cb', 97, 14).intern());
                }

                if (adUrl != null) {
                    // Reads one query parameter from the URL. That value is later passed to
                    // addEventFields in the ad-unit-id slot.
                    creativeId = getAgent().getQueryParameter(adUrl, decryptString('\ued91', 111, 4).intern());
                    host = extractHost(adUrl);
                }

                if (adView != null) {
                    postOnMainThread(new InterstitialEventsRegistrar(InterstitialIntegration.this, adView));
                }

                // The creative comes from a VideoCreativeView found under the AdView, even when
                // the creative turns out to be HTML.
                VideoCreativeView videoCreativeView = (VideoCreativeView) getAgent().getView(adView, VideoCreativeView.class, true);
                AbstractCreative creative = getCreative(videoCreativeView);
                creativeType = creative instanceof HTMLCreative
                        ? Advertising.CreativeType.HTML
                        : (creative instanceof VideoCreativeProtocol
                            ? Advertising.CreativeType.VIDEO
                            : Advertising.CreativeType.UNKNOWN);
                creativeName = getClickThroughUrl(creative);
                creativeJson = buildClickJson(creative);
                sendEvent(EVENT_AD_DISPLAYED, addEventFields(eventData, Advertising.AdType.INTERSTITIAL, creativeId, host, creativeType));

                // The impression-extra event is sent only when click JSON exists. It carries the
                // current JSON with the creative's entries copied in.
                if (creativeJson != null) {
                    JSONObject json = getCurrentJson();
                    getAgent().copyJSONEntries(json, creativeJson);
                    sendEvent(EVENT_IMP_EXTRA, addEventFields(json, Advertising.AdType.INTERSTITIAL, creativeId, host, creativeType));
                }
            }
        });

        registerForEvent(EVENT_INTG_AD_CLOSED + decryptString('\u9475', 0, 1).intern() + decryptString('\u1a1e', 1, 9).intern(),
                new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventData, Object... args) {
                // If no display has run, creativeJson is null and the close event goes out with
                // null id, host and type.
                if (creativeJson != null) {
                    getAgent().copyJSONEntries(eventData, creativeJson);
                }
                sendEvent(EVENT_AD_CLOSED, addEventFields(eventData, Advertising.AdType.INTERSTITIAL, creativeId, host, creativeType));
            }
        });
    }

    @Override
    public final void setupListeners() {
        getAgent().setupDialogListener(buildDialogParams());
    }

    /**
     * Builds the dialog-listener spec: the AdView class name plus a second key whose value matches
     * the event-name suffix used in register.
     */
    private static JSONObject buildDialogParams() {
        JSONObject adViewKeys = new JSONObject();
        try {
            adViewKeys.put(decryptString('\u9260', 10, 13).intern(), AdView.class.getName());
            adViewKeys.put(decryptString('\ud908', 23, 14).intern(), decryptString('\u1a1e', 1, 9).intern());
        } catch (JSONException e) {
            // On a JSONException the error is logged, and the partly filled object is still
            // returned.
            LogUtils.LogError(decryptString('\uc225', 37, 24).intern(), decryptString('\u1179', 61, 29).intern() +
                    e + decryptString('\u43de', 90, 3).intern() + e.getLocalizedMessage());
        }
        return adViewKeys;
    }

    /**
     * Marker subclass used to detect whether this integration's listener is already
     * registered on an ad view.
     */
    final class InterstitialEventsListener extends AdEventsForwarder {
        /**
         * Carries no behaviour of its own; InterstitialEventsRegistrar detects it with instanceof
         * to avoid adding a second listener.
         */
        InterstitialEventsListener() {
            super();
        }
    }
}
