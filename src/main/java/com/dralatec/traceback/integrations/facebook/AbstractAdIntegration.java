/*
 * Base for the Facebook ad trackers. Its AdListenerProxy replaces an ad's own AdListener and
 * forwards every callback to that listener. For clicks and logged impressions on ads accepted by
 * the subclass, it first schedules a callback runnable that sends a clicked or displayed event
 * carrying the ad's field values as native-ad parameters. Subclasses decide which ads count by
 * implementing accepts.
 */
package com.dralatec.traceback.integrations.facebook;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.DralatecConnector;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Base of the Facebook ad integrations: proxies the AdListener of an ad and turns its
 * impressions and clicks into events.
 */
abstract class AbstractAdIntegration extends FacebookAdListener {

    AbstractAdIntegration(DralatecConnector connector) {
        super(connector);
    }

    /**
     * @return The package prefixes within which the fields of an ad are searched.
     */
    static List<String> getSearchOptions() {
        // The package of the Ad interface becomes the single search prefix; for
        // com.facebook.ads.Ad that gives com.facebook.ads.
        String adClassName = Ad.class.getName();
        return Arrays.asList(adClassName.substring(0, adClassName.lastIndexOf('.')));
    }

    /**
     * Inner class, so each proxy uses the enclosing integration's sendEvent and
     * onCallbackReceived.
     */
    abstract class AdListenerProxy implements AdListener {
        /**
         * The listener that was installed before wrapping; it may be null when the ad had none.
         */
        private AdListener origin;

        AdListenerProxy(AdListener origin) {
            this.origin = origin;
        }

        /**
         * @return True if the events of this ad are tracked by the proxy.
         */
        abstract boolean accepts(Ad ad);

        @Override
        public void onError(Ad ad, AdError adError) {
            // Errors and loads are only forwarded; they produce no events.
            if (origin != null) {
                origin.onError(ad, adError);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            if (origin != null) {
                origin.onAdLoaded(ad);
            }
        }

        @Override
        public void onAdClicked(final Ad ad) {
            // Ads rejected by accepts are still forwarded to the original listener below.
            if (accepts(ad)) {
                onCallbackReceived(new CallbackSafeRunnable() {
                    @Override
                    public void safeRun() {
                        // The event data is built when the runnable runs, from the ad captured as
                        // final.
                        sendEvent(EVENT_AD_CLICKED, addAdEventParams(new JSONObject(), Advertising.AdType.NATIVE, getObjectFieldValue(ad)));
                    }
                });
            }

            // The original listener is called after the event is scheduled, whether or not the ad
            // was accepted.
            if (origin != null) {
                origin.onAdClicked(ad);
            }
        }

        @Override
        public void onLoggingImpression(final Ad ad) {
            if (accepts(ad)) {
                onCallbackReceived(new CallbackSafeRunnable() {
                    @Override
                    public void safeRun() {
                        // Same data layout as the click event, only the event name differs.
                        sendEvent(EVENT_AD_DISPLAYED, addAdEventParams(new JSONObject(), Advertising.AdType.NATIVE, getObjectFieldValue(ad)));
                    }
                });
            }

            if (origin != null) {
                origin.onLoggingImpression(ad);
            }
        }
    }
}
