package com.dralatec.traceback.integrations.mopub;

import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.ImpressionInterface;
import com.mopub.nativeads.NativeAd;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracks views and clicks on native ads.
 * This code uses reflection - it may be more sensitive to updated versions of the SDK.
 */
abstract class MopubNativeAdTracker extends MoPubAdHelper {

    private static int stateA = 0;
    private static int stateB = 1;
    private static long xorKey = 1045036570989358240L;
    private static char[] encodedChars = {};

    MopubNativeAdTracker(DralatecConnector connector) {
        super(connector);
    }

    private static String decryptString(char key, int offset, int length) {
        int next = stateB + 113;
        stateA = next % 128;
        if (next % 2 != 0) {
        }
        char[] chars = new char[length];
        int index = 0;

        while (true) {
            switch (index < length ? 95 : 66) {
                case 95:
                    chars[index] = (char) (int) (encodedChars[offset + index] ^ index * xorKey ^ key);
                    ++index;
                    continue;
                default: {
                    String s = new String(chars);
                    int next2 = stateA + 107;
                    stateB = next2 % 128;
                    if (next2 % 2 == 0) {
                    }

                    return s;
                }
            }
        }
    }

    private static Field nativeAdField;
    private static Field nativeEventListenerField;
    private static Field baseNativeAdUrlsField;
    private static Field nativeAdUrlsField;
    private static Field secondaryNativeAdUrlsField;

    /**
     * Retrieves a set of tracking URLs from the given native ad object by using reflection.
     * The first set is returned when whether any of its urls matches the pattern equals allUrls,
     * otherwise the second set.
     * @param ad the ad
     * @return the Set of tracking URLs.
     */
    private Set<String> getTrackingUrls(NativeAd ad, boolean allUrls) {
        Set<String> result = null;
        try {
            // Extract the native tracking urls
            if (nativeAdUrlsField == null) {
                nativeAdUrlsField = getAgent().getFirstFieldOfType(NativeAd.class, Set.class, 0);
                nativeAdUrlsField.setAccessible(true);
            }
            result = (Set<String>) nativeAdUrlsField.get(ad);
            // Check whether any of them matches the pattern.
            boolean matched = false;
            for (String trackingUrl : result) {
                if (!isUrlMatch(trackingUrl, decryptString('\u482b', 382, 3).intern())) {
                    continue;
                }
                matched = true;
                break;
            }
            if (matched == allUrls) {
                return result;
            }
            if (secondaryNativeAdUrlsField == null) {
                secondaryNativeAdUrlsField = getAgent().getFirstFieldOfType(NativeAd.class, Set.class, 1);
                secondaryNativeAdUrlsField.setAccessible(true);
            }
            result = (Set<String>) secondaryNativeAdUrlsField.get(ad);
        } catch (Exception error) {
            getAgent().sendErrorForIntegration(decryptString('\ud8ee', 0, 30).intern(), decryptString('\0', 330, 52).intern(), decryptString('\u665e', 53, 5).intern(), error);
            result = null;
        }
        return result;
    }

    /**
     * Collects tracking data from the specified native ad object.
     * @param ad the ad to collect the data from.
     * @param event the JSONObject to place the tracking urls in.
     */
    private void collectTrackingData(NativeAd ad, JSONObject event, JSONObject extras,
                                     JSONObject trackingData) {
        try {
            Set<String> trackingUrls = getTrackingUrls(ad, true);
            JSONArray trackingUrlsJson = new JSONArray();
            if (trackingUrls != null) {
                for (String trackingUrl : trackingUrls) {
                    trackingUrlsJson.put(trackingUrl);
                    if (trackingUrl.startsWith(decryptString('\0', 200, 20).intern()) || trackingUrl.startsWith(decryptString('\0', 220, 21).intern())) {
                        getAgent().copyJSONEntries(trackingData, buildQueryParamEvent(trackingUrl, findClickUrl(ad)));
                        extras.put(decryptString('\0', 241, 9).intern(), getAgent().getQueryParameter(trackingUrl, decryptString('\0', 250, 12).intern()));
                        extras.put(decryptString('\0', 262, 15).intern(), getAgent().getQueryParameter(trackingUrl, decryptString('\ua6b6', 277, 11).intern()));
                    }
                }
            }
            event.put(decryptString('\0', 288, 9).intern(), trackingUrlsJson);
        } catch (Exception error) {
            getAgent().sendErrorForIntegration(decryptString('\ud8ee', 0, 30).intern(), decryptString('\u01fe', 297, 33).intern(), decryptString('\u665e', 53, 5).intern(), error);
        }
    }

    /**
     * Checks whether the specified native ad has tracking URls associated with it.
     * @param ad the native ad.
     * @return true if it has tracking URls.
     */
    private boolean hasTrackingUrls(NativeAd ad) {
        int next = stateA + 63;
        stateB = next % 128;
        if (next % 2 == 0) {
        }

        try {
            if (baseNativeAdUrlsField == null) {
                baseNativeAdUrlsField = getAgent().getFirstFieldOfType(BaseNativeAd.class, Set.class);
                baseNativeAdUrlsField.setAccessible(true);
            }
            if (((Set<String>) baseNativeAdUrlsField.get(ad.getBaseNativeAd())).size() > 0) {
                int next2 = stateA + 13;
                stateB = next2 % 128;
                if (next2 % 2 == 0) {
                }

                return true;
            }
            return false;
        } catch (Exception error) {
            getAgent().sendErrorForIntegration(decryptString('\ud8ee', 0, 30).intern(), decryptString('\u6029', 177, 23).intern(), decryptString('\u665e', 53, 5).intern(), error);
        }
        return false;
    }

    /**
     * Finds the click url given the native ad. It uses url patterns to guess it.
     * @param ad the ad to find the click url for.
     * @return the click URL or null if not found.
     */
    private String findClickUrl(NativeAd ad) {
        Set<String> trackingUrls = getTrackingUrls(ad, false);
        String clickUrl = null;
        if (trackingUrls != null) {
            // Return the first url matching the pattern.
            for (String trackingUrl : trackingUrls) {
                int next = stateB + 87;
                stateA = next % 128;
                if (next % 2 != 0) {
                    if (!isUrlMatch(trackingUrl, decryptString('\ud8b4', 6426, 2).intern())) {
                        continue;
                    }
                } else if (!isUrlMatch(trackingUrl, decryptString('\ud8b4', 385, 3).intern())) {
                    continue;
                }
                clickUrl = trackingUrl;
                break;
            }
        }
        return clickUrl;
    }

    /**
     * Fetches the native event listener from the native ad using reflection.
     * @param ad the ad.
     * @return the associated native event listener object. Returns null if ad is not supported.
     */
    private BaseNativeAd.NativeEventListener getNativeEventListener(BaseNativeAd ad) {
        int next = stateA + 53;
        stateB = next % 128;
        if (next % 2 == 0) {
        }

        try {
            if (nativeEventListenerField == null) {
                nativeEventListenerField = getAgent().getFirstFieldOfType(BaseNativeAd.class, BaseNativeAd.NativeEventListener.class);
                nativeEventListenerField.setAccessible(true);

                int next2 = stateA + 107;
                stateB = next2 % 128;
                if (next2 % 2 == 0) {
                }
            }
            return (BaseNativeAd.NativeEventListener) nativeEventListenerField.get(ad);
        } catch (Exception error) {
            getAgent().sendErrorForIntegration(decryptString('\ud8ee', 0, 30).intern(), decryptString('\0', 92, 51).intern(), decryptString('\u665e', 53, 5).intern(), error);
            return null;
        }
    }

    /**
     * Builds an ad Info (JSONObject) for the specified native ad object.
     * @param ad the native ad
     * @return the ad Info JSONObject
     */
    private JSONObject buildAdInfo(BaseNativeAd ad) {
        JSONObject adInfo = new JSONObject();
        try {
            adInfo.put(EVENT_KEY_AD_HASH, Integer.toHexString(ad.hashCode()));
            adInfo.put(decryptString('\ubc47', 389, 9).intern(), ad.getClass().getName());
        } catch (Exception error) {
            getAgent().sendErrorForIntegration(decryptString('\ud8ee', 0, 30).intern(), decryptString('\0', 398, 40).intern(), decryptString('\u665e', 53, 5).intern(), error);
        }
        int next = stateA + 19;
        stateB = next % 128;
        if (next % 2 == 0) {
        }

        return adInfo;
    }

    /**
     * Checks whether the url, from three characters before the separator on, starts with
     * the specified urlStem followed by the separator.
     * @param url the url to check.
     * @param urlStem the stem to check for
     * @return true if the url matches the urlStem. Else false.
     */
    private static boolean isUrlMatch(String url, String urlStem) {
        int next = stateA + 79;
        stateB = next % 128;
        if (!url.contains(decryptString('\0', 388, 1).intern())) {
            return false;
        }

        boolean matched = url.substring(url.indexOf(decryptString('\0', 388, 1).intern()) - 3).startsWith(new StringBuilder().append(urlStem).append(decryptString('\0', 388, 1).intern()).toString());
        if (matched) {
            int next2 = stateA + 53;
            stateB = next2 % 128;
        }

        return matched;
    }

    final class NativeListenerWrapper implements BaseNativeAd.NativeEventListener {
        private BaseNativeAd.NativeEventListener listener;
        private WeakReference<NativeAd> adRef;

        NativeListenerWrapper(BaseNativeAd.NativeEventListener listener, NativeAd ad) {
            this.listener = listener;
            this.adRef = new WeakReference<NativeAd>(ad);
        }

        final BaseNativeAd.NativeEventListener getListener() {
            return listener;
        }

        @Override
        public final void onAdImpressed() {
            final NativeListenerWrapper wrapper = this;
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    NativeAd ad = wrapper.adRef.get();

                    if (ad != null && hasTrackingUrls(ad)) {
                        JSONObject adInfo = buildAdInfo(ad.getBaseNativeAd());
                        BaseNativeAd baseNativeAd = ad.getBaseNativeAd();
                        if (baseNativeAd instanceof ImpressionInterface) {
                            try {
                                adInfo.put(EVENT_KEY_TIMESTAMP, getAgent().currentTimeInMilis() - ((ImpressionInterface) baseNativeAd).getImpressionMinTimeViewed());
                            } catch (JSONException jsone) {
                                LogUtils.LogError(decryptString('\ud8ee', 0, 30).intern(), decryptString('\0', 143, 34).intern(), jsone);
                            }
                        }

                        JSONObject event = new JSONObject();
                        JSONObject extras = new JSONObject();
                        JSONObject trackingData = new JSONObject();
                        collectTrackingData(ad, event, extras, trackingData);
                        getAgent().copyJSONEntries(adInfo, event);
                        getAgent().copyJSONEntries(adInfo, trackingData);
                        sendEvent(EVENT_AD_DISPLAYED, fillEventDetails(adInfo, Advertising.AdType.NATIVE, ad.getAdUnitId(), extras));
                    }
                }
            });

            if (listener != null) {
                listener.onAdImpressed();
            }
        }

        @Override
        public final void onAdClicked() {
            final NativeListenerWrapper wrapper = this;
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    NativeAd ad = wrapper.adRef.get();
                    if (ad != null && hasTrackingUrls(ad)) {
                        JSONObject adInfo = buildAdInfo(ad.getBaseNativeAd());

                        JSONObject event = new JSONObject();
                        JSONObject extras = new JSONObject();
                        JSONObject trackingData = new JSONObject();
                        collectTrackingData(ad, event, extras, trackingData);
                        getAgent().copyJSONEntries(adInfo, trackingData);
                        sendEvent(EVENT_AD_CLICKED, fillEventDetails(adInfo, Advertising.AdType.NATIVE, ad.getAdUnitId(), extras));
                    }
                }
            });

            if (listener != null) {
                listener.onAdClicked();
            }
        }
    }

    /**
     * Wraps the event listener of the BaseNativeAd with the NativeListenerWrapper
     * @param baseNativeAd the native BaseNativeAd
     */
    final void wrapEventListener(BaseNativeAd baseNativeAd) {
        int next = stateA + 13;
        stateB = next % 128;
        NativeAd ad = getWrappedNativeAd(baseNativeAd);
        try {
            BaseNativeAd.NativeEventListener prevListener = getNativeEventListener(ad.getBaseNativeAd());
            if (!(prevListener instanceof NativeListenerWrapper)) {
                ad.getBaseNativeAd().setNativeEventListener(new NativeListenerWrapper(prevListener, ad));
            }
        } catch (Exception error) {
            getAgent().sendErrorForIntegration(decryptString('\ud8ee', 0, 30).intern(), decryptString('\0', 58, 34).intern(), decryptString('\u665e', 53, 5).intern(), error);
        }
    }

    final NativeAd getWrappedNativeAd(BaseNativeAd ad) {
        try {
            // if wrapped event listener - unwrap it to get the original listener.
            BaseNativeAd.NativeEventListener listener = getNativeEventListener(ad);
            if (listener instanceof NativeListenerWrapper) {
                listener = ((NativeListenerWrapper) listener).getListener();
            }

            // now that we have the real listener, get the native ad.
            if (nativeAdField == null) {
                nativeAdField = getAgent().getFirstFieldOfType(listener, NativeAd.class);
                nativeAdField.setAccessible(true);
            }
            return (NativeAd) nativeAdField.get(listener);
        } catch (Exception error) {
            getAgent().sendErrorForIntegration(decryptString('\ud8ee', 0, 30).intern(), decryptString('\0', 30, 23).intern(), decryptString('\u665e', 53, 5).intern(), error);
            return null;
        }
    }
}
