/*
 * Records display, click and video-completed events for OpenX interstitial ads and forwards them
 * to the agent, tagged with the interstitial ad type and the unit id, domain and creative type
 * captured on first display. register wires three local event handlers. The display handler fills
 * the shared fields impressionRecorded, domain, auid, creativeType and impExtra, and the click and
 * custom handlers later read them. setupListeners and destroy add and remove the agent's view
 * listeners for WebViewInterstitial.
 */
package com.dralatec.traceback.integrations.openx;

import com.openx.view.plugplay.models.AbstractCreative;
import com.openx.view.plugplay.models.HTMLCreative;
import com.openx.view.plugplay.video.VideoCreativeProtocol;
import com.openx.view.plugplay.views.AdView;
import com.openx.view.plugplay.views.AdViewManager;
import com.openx.view.plugplay.views.webview.WebViewInterstitial;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.DralatecConnector;

import org.json.JSONObject;

final class OpenXInterstitialIntegration extends OpenXAdListenerBase {

    private static char cipherKey2 = '\u7694';
    private static char cipherKey1 = '\u183c';
    private static char cipherKey3 = '\u23b2';
    private static char cipherKey4 = '\u17e3';

    /**
     * Set on the first display event and never cleared here, so later display events on this
     * instance send nothing.
     */
    private boolean  impressionRecorded;
    private String   domain;
    private String   auid;
    private Advertising.CreativeType creativeType;
    /**
     * Stays null until the first display. Once set, it is merged into the impression-extra, click
     * and video-completed events.
     */
    private JSONObject impExtra;


    OpenXInterstitialIntegration(DralatecConnector dralatecConnector) {
        super(dralatecConnector);
    }


    // Decodes an obfuscated string two chars at a time; the first decoded char holds the length.
    private static String decodeString(String encoded) {
        char[] input = encoded != null ? encoded.toCharArray() : null;
        char[] output = new char[input.length];
        char[] pair = new char[2];
        // Each two-char pair is deciphered in place with the four static keys and written back to
        // the same two positions in output.
        for (int index = 0; index < input.length; index += 2) {
            pair[0] = input[index];
            pair[1] = input[index + 1];
            XteaDecoder.decipherBlock(pair, cipherKey1, cipherKey2, cipherKey3, cipherKey4);
            output[index] = pair[0];
            output[index + 1] = pair[1];
        }
        // The decoded first char is the length of the result, which starts at index 1. If
        // output[0] is 5, chars 1 to 5 are returned.
        return new String(output, 1, output[0]);
    }


    @Override
    public void register() {
        registerForEvent(EVENT_INTG_AD_DISPLAYED + decodeString("").intern() + decodeString("").intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject json, Object... params) {
                // The first event parameter must be a WebViewInterstitial, because its
                // mraidListener is read below to find the creative.
                WebViewInterstitial webViewInterstitial = (WebViewInterstitial) getParam(0, params);

                // only the first display event is recorded
                if (!impressionRecorded) {
                    impressionRecorded = true;
                    setCurrentJson(json);

                    AdView adView      = getInterstitialView();

                    // With no interstitial view, or no manager for it, domain and auid stay null
                    // and are sent as null.
                    domain             = (adView   == null ? null        : adView.domain);
                    AdViewManager adViewManager = (adView == null ? null : getAdViewManager(adView));
                    auid               = (adViewManager == null ? null   : adViewManager.auid);

                    // we need to add listener to the adView
                    if (adView != null) {
                        // The listener is attached on the main thread, and AddAdListenerTask skips
                        // it if an owner listener is already on the view.
                        postOnMainThread(new AddAdListenerTask(OpenXInterstitialIntegration.this, adView));
                    }

                    AbstractCreative creative = getCreative(webViewInterstitial.mraidListener);

                    // instanceof is false for null, so a missing creative falls through to
                    // UNKNOWN.
                    creativeType = (creative instanceof HTMLCreative ? Advertising.CreativeType.HTML :
                            (creative instanceof VideoCreativeProtocol ? Advertising.CreativeType.VIDEO :
                                    Advertising.CreativeType.UNKNOWN));

                    // agent specific impression data is attached to the following events;
                    // if there isn't any, data built from the creative is used instead
                    impExtra = getAgent().getImpExtra(json);
                    // When the agent supplies no entries, data built from the creative takes their
                    // place.
                    if (impExtra.length() == 0) {
                        impExtra = buildClickJson(creative);
                    }

                    // The displayed event is sent before the impression-extra event.
                    sendEvent(EVENT_AD_DISPLAYED, addEventFields(json, Advertising.AdType.INTERSTITIAL, auid, domain,  creativeType));

                    if (impExtra != null) {
                        // The extra event starts from the json saved by setCurrentJson above, with
                        // impExtra entries copied into it.
                        JSONObject extraJson = getCurrentJson();
                        getAgent().copyJSONEntries(extraJson, impExtra);
                        sendEvent(EVENT_IMP_EXTRA, addEventFields(extraJson, Advertising.AdType.INTERSTITIAL, auid, domain,  creativeType));
                    }
                }
            }
        });

        registerForEvent(EVENT_INTG_AD_CLICKED + decodeString("").intern() + decodeString("").intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject json, Object... params) {
                // A click before any display finds impExtra null and sends auid, domain and
                // creativeType as null.
                if (impExtra != null) {
                    getAgent().copyJSONEntries(json, impExtra);
                }
                sendEvent(EVENT_AD_CLICKED, addEventFields(json, Advertising.AdType.INTERSTITIAL, auid, domain,  creativeType));
            }
        });

        registerForEvent(EVENT_CUSTOM + decodeString("").intern() + decodeString("").intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject json, Object... params) {
                // The event name is read from one key and then removed, so it is not forwarded.
                // optString gives an empty string for a missing key, so equals cannot fail on
                // null.
                String eventName = json.optString(decodeString("").intern());
                json.remove(decodeString("").intern());

                // Only video-completed custom events are forwarded. All other names are dropped.
                if (eventName.equals(EVENT_VIDEO_COMPLETED)) {
                    if (impExtra != null) {
                        getAgent().copyJSONEntries(json, impExtra);
                    }
                    sendEvent(EVENT_VIDEO_COMPLETED, addEventFields(json, Advertising.AdType.INTERSTITIAL, auid, domain,  creativeType));
                }
            }
        });

    }

    @Override
    public void destroy() {
        // Undoes setupListeners by removing the agent's view listeners built from the same
        // WebViewInterstitial class name and keys.
        getAgent().removeViewListeners(buildEventJson(WebViewInterstitial.class.getName(),
                decodeString("").intern(),
                decodeString("").intern()));

    }


    @Override
    public void setupListeners() {
        // Asks the agent to attach view listeners for WebViewInterstitial. Display and click
        // events then reach the handlers set up in register.
        getAgent().setupViewListeners(buildEventJson(WebViewInterstitial.class.getName(),
                decodeString("").intern(),
                decodeString("").intern()));
    }


    // -------------------------------- INNERS ---------------------------------------------

    final class AdEventListener extends AdEventsForwarder {

    }
}
