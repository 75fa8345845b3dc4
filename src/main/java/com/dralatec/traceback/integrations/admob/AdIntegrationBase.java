package com.dralatec.traceback.integrations.admob;

import android.text.TextUtils;
import android.webkit.WebView;

import com.google.android.gms.ads.AdListener;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.CallbackSafeRunnable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * Base of the integrations of the AdMob ad views that show their ads in a web view.
 */
abstract class AdIntegrationBase extends AdMobBaseIntegration {
    // Hashes of the ads whose click the web view reported before the SDK's listener did
    final Set<String> pendingAds = new HashSet<String>();
    // Data of the displayed ads, by ad hash
    final Map<String, JSONObject> adCache = new HashMap<String, JSONObject>();
    private final Map<WebView, JSONObject> viewParams = new WeakHashMap<WebView, JSONObject>();

    AdIntegrationBase(AdMobConnector connector) {
        super(connector);
    }

    /**
     * Keeps the parameters that the web view has when its ad is displayed.
     */
    final void trackView(WebView view) {
        if (!viewParams.containsKey(view)) {
            viewParams.put(view, getViewParams(view));
        }
    }

    /**
     * @return True if the ad unit id is set.
     */
    final boolean hasContent(String adUnitId) {
        return !TextUtils.isEmpty(adUnitId);
    }

    /**
     * @return The parameters kept for the web view, else its current ones.
     */
    final JSONObject getViewParams(WebView view) {
        JSONObject params = viewParams.get(view);
        if (params == null) {
            params = getViewAdData(view);
        }
        return params != null ? params : new JSONObject();
    }

    final JSONObject findAdData(JSONObject viewParams) {
        return extractUrlInfo(viewParams);
    }

    final JSONObject buildEventData(JSONObject data, Advertising.AdType adType, String adUnitId, JSONObject viewParams) {
        return buildAdEvent(data, adType, adUnitId, viewParams);
    }

    /**
     * Sends the click of an ad. A click that the web view reported is not sent again when the SDK's listener reports it.
     */
    final void sendAdClick(JSONObject event, Advertising.AdType adType, String adUnitId, JSONObject viewParams, JSONObject adData, boolean fromWebView) {
        String adHash = event.optString(EVENT_KEY_AD_HASH);
        if (fromWebView) {
            pendingAds.add(adHash);
        } else if (pendingAds.remove(adHash)) {
            return;
        }
        JSONObject data = buildEventData(event, adType, adUnitId, viewParams);
        if (adData != null) {
            getAgent().copyJSONEntries(data, adData);
        }
        sendEvent(EVENT_AD_CLICKED, data);
    }

    /**
     * Reports the clicks of an ad view to its integration and hands every callback on to the app's listener.
     */
    final class ListenerWrapper extends AdListener {
        private final WeakReference<WebView> viewRef;
        private final JSONObject extras;
        private final AdListener delegate;
        private final String adUnitId;
        private final Advertising.AdType adType;

        ListenerWrapper(WebView view, JSONObject extras, AdListener delegate, String adUnitId, Advertising.AdType adType) {
            this.viewRef = new WeakReference<WebView>(view);
            this.extras = extras;
            this.delegate = delegate;
            this.adUnitId = adUnitId;
            this.adType = adType;
        }

        AdListener getDelegate() {
            return delegate;
        }

        @Override
        public void onAdClicked() {
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public void safeRun() {
                    WebView view = viewRef.get();
                    sendAdClick(getAgent().copyJSONObject(extras), adType, adUnitId,
                            view != null ? getViewParams(view) : new JSONObject(),
                            adCache.get(extras.optString(EVENT_KEY_AD_HASH)), false);
                }
            });
            if (delegate != null) {
                delegate.onAdClicked();
            }
        }

        @Override
        public void onAdClosed() {
            if (delegate != null) {
                delegate.onAdClosed();
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            if (delegate != null) {
                delegate.onAdFailedToLoad(errorCode);
            }
        }

        @Override
        public void onAdLeftApplication() {
            if (delegate != null) {
                delegate.onAdLeftApplication();
            }
        }

        @Override
        public void onAdOpened() {
            if (delegate != null) {
                delegate.onAdOpened();
            }
        }

        @Override
        public void onAdLoaded() {
            if (delegate != null) {
                delegate.onAdLoaded();
            }
        }
    }
}
