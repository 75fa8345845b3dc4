/*
 * Tracks OpenX banner ads shown in a WebViewBanner. setupListeners and destroy add and remove the
 * agent's view listeners for that banner class. register subscribes to the ad-displayed event. The
 * handler reports each banner only on its first display. It walks reflective fields from the
 * banner's creative to its AdView, posts a BannerListenerRunnable to the main thread to attach a
 * BannerEventsListener, and sends an ad-displayed event with the ad unit id, domain and creative
 * type. Per-banner state lives in WeakHashMaps keyed by the banner, so entries drop once a banner
 * is no longer reachable.
 */
package com.dralatec.traceback.integrations.openx;

import com.openx.view.plugplay.models.AbstractCreative;
import com.openx.view.plugplay.models.HTMLCreative;
import com.openx.view.plugplay.video.VideoCreativeProtocol;
import com.openx.view.plugplay.views.AdView;
import com.openx.view.plugplay.views.AdViewManager;
import com.openx.view.plugplay.views.AdViewManagerListener;
import com.openx.view.plugplay.views.webview.WebViewBanner;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.DralatecConnector;

import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * OpenX integration for banner ads
 */
final class BannerIntegration extends OpenXAdListenerBase {
    /**
     * decryptString clones this array on each call, so changes processBlock makes to its key never
     * reach the shared copy.
     */
    private static int[] cipherKey = {};

    /**
     * Holds the impression extras chosen for each banner in the display handler.
     */
    private WeakHashMap<WebViewBanner, JSONObject> impExtras = new WeakHashMap<WebViewBanner, JSONObject>();
    /**
     * Marks banners already reported, so repeated display events for one banner send a single
     * ad-displayed event.
     */
    private WeakHashMap<WebViewBanner, Boolean> shownBanners = new WeakHashMap<WebViewBanner, Boolean>();

    BannerIntegration(DralatecConnector connector) {
        super(connector);
    }

    // Unmasks an embedded string constant.
    private static String decryptString(int[] data, int length) {
        // Each int carries two 16-bit chars, high half first. Each pair of ints therefore forms
        // one four-char block.
        char[] block = new char[4];
        // The output holds two chars per int: for example, 4 ints give 8 chars, and a length of 5
        // keeps the first 5.
        char[] result = new char[data.length << 1];
        int[] key = cipherKey.clone();
        for (int index = 0; index < data.length; index += 2) {
            block[0] = (char) (data[index] >> 16);
            block[1] = (char) data[index];
            block[2] = (char) (data[index + 1] >> 16);
            block[3] = (char) data[index + 1];
            // The false flag is passed for every block. Each block is written back in place before
            // it is copied out.
            BlowfishCipher.processBlock(block, key, false);
            result[index << 1] = block[0];
            result[(index << 1) + 1] = block[1];
            result[(index << 1) + 2] = block[2];
            result[(index << 1) + 3] = block[3];
        }
        return new String(result, 0, length);
    }

    /**
     * Reads the creative's view listener as an AdViewManager. It finds that manager's field typed
     * AdViewManagerListener, then that listener's field typed AdView, matching each field by type
     * rather than name.
     */
    private AdView findCreativeView(AbstractCreative creative) {
        try {
            AdViewManager adViewManager = null;
            if (creative != null) {
                adViewManager = (AdViewManager) creative.getCreativeViewListener();
            }
            FieldDefinition fieldDef = getAgent().createFieldDefBuilder().setTypeToFind(AdViewManagerListener.class).build();
            AdViewManagerListener viewController = (AdViewManagerListener) getAgent().getField(AdViewManager.class, fieldDef).get(adViewManager);
            return viewController == null ? null
                    : (AdView) getAgent().getField(viewController.getClass(), getAgent().createFieldDefBuilder().setTypeToFind(AdView.class).build()).get(viewController);
        } catch (Exception e) {
            // Any exception along the way is reported with the connector's display name, and the
            // method then returns null.
            getAgent().sendErrorForIntegration(decryptString(new int[]{}, 26).intern(), decryptString(new int[]{}, 25).intern(), getConnector().getConnectorDisplayName(), e);
        }

        return null;
    }

    @Override
    public final void destroy() {
        // Must build the same JSON as setupListeners so the listeners that were added are the ones
        // removed.
        getAgent().removeViewListeners(buildEventJson(WebViewBanner.class.getName(), decryptString(new int[]{}, 37).intern(), decryptString(new int[]{}, 11).intern()));
    }

    @Override
    public final void register() {

        // The event name is the shared base constant followed by two suffixes.
        registerForEvent(EVENT_INTG_AD_DISPLAYED + decryptString(new int[]{}, 1).intern() + decryptString(new int[]{}, 11).intern(),
                new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventData, Object... args) {
                WebViewBanner banner = (WebViewBanner) getParam(0, args);

                if (!shownBanners.containsKey(banner)) {
                    shownBanners.put(banner, true);

                    final AbstractCreative creative = getCreative(banner.mraidListener);
                    AdView adView = findCreativeView(creative);

                    JSONObject impExtra = getAgent().getImpExtra(eventData);
                    // When the agent finds no impression extras in the event, the creative's click
                    // JSON is used instead.
                    if (impExtra.length() == 0) {
                        impExtra = buildClickJson(creative);
                    }
                    impExtras.put(banner, impExtra);

                    if (adView != null) {
                        try {
                            // The runnable skips attaching when the view already has a
                            // BannerEventsListener, so reposting is harmless.
                            postOnMainThread(new BannerListenerRunnable(BannerIntegration.this, adView));
                        } catch (Exception e) {
                            getAgent().sendErrorForIntegration(decryptString(new int[]{}, 26).intern(), decryptString(new int[]{}, 28).intern(), getConnector().getConnectorDisplayName(), e);
                        }
                    }

                    // Stays null unless both the AdView and its AdViewManager are found.
                    String adUnitId = null;
                    if (adView != null) {
                        AdViewManager adViewManager = getAdViewManager(adView);
                        if (adViewManager != null) {
                            adUnitId = adViewManager.auid;
                        }
                    }

                    // HTMLCreative maps to HTML and VideoCreativeProtocol to VIDEO; anything else,
                    // including null, maps to UNKNOWN. Domain is null when no AdView was found.
                    sendEvent(EVENT_AD_DISPLAYED, addEventFields(eventData, Advertising.AdType.BANNER, adUnitId, adView != null ? adView.domain : null,
                            creative instanceof HTMLCreative ? Advertising.CreativeType.HTML
                            : (creative instanceof VideoCreativeProtocol ? Advertising.CreativeType.VIDEO : Advertising.CreativeType.UNKNOWN)));
                }
            }
        });
    }

    @Override
    public final void setupListeners() {
        getAgent().setupViewListeners(buildEventJson(WebViewBanner.class.getName(), decryptString(new int[]{}, 37).intern(), decryptString(new int[]{}, 11).intern()));
    }

    /**
     * Marker subclass used to detect whether this integration's listener is already
     * registered on an ad view.
     */
    final class BannerEventsListener extends AdEventsForwarder {
        /**
         * Carries no behaviour of its own; BannerListenerRunnable detects it with instanceof.
         */
        BannerEventsListener() {
            super();
        }
    }
}
