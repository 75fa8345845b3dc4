/*
 * Collects install attribution parameters and delivers them to a callback together with the
 * AppsFlyer device UID. attach posts two tasks to the main looper. The first uses reflection to
 * find the conversion listener already set on the AppsFlyerLib singleton and puts a
 * ConversionListenerWrapper in front of it. The second starts five seconds later and polls for
 * parameters built from the AppsFlyer referrer or from a JSON string in SharedPreferences. Both
 * paths check the shared reported flag before reporting, and polling only acts once
 * listenerRegistered is set.
 */
package com.dralatec.traceback.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The implementation of {@link AttributionStarter} built on AppsFlyer technology
 */
public final class AttributionTracker implements AttributionStarter {
    /**
     * Set by reportAttribution once the callback returns; the wrapper and the polling task skip
     * reporting after that.
     */
    private boolean reported = false;
    /**
     * Becomes true only when the reflective registration finishes without throwing; if it never
     * does, the delayed task never reports.
     */
    private boolean listenerRegistered = false;
    /**
     * Counts polling attempts; attach stops reposting once it reaches 20.
     */
    private int retryCount = 0;

    /**
     * Prefers a non-empty referrer that contains a marker substring, falling back to a JSON string
     * in private preferences. A null result from parseJsonMap on bad JSON is returned as is. The
     * RuntimeException thrown when neither source exists is what makes attach poll again.
     */
    static Map loadStoredParams(Context context) throws RuntimeException {
        SharedPreferences preferences = context.getSharedPreferences(decodeString(14, 91, '\ud98c').intern(), Context.MODE_PRIVATE);
        String referrer = AppsFlyerProperties.getInstance().getReferrer(context);
        if (referrer != null && referrer.length() > 0) {
            if (referrer.contains(decodeString(9, 105, '\ud70c').intern())) {
                return parseReferrer(context, referrer);
            }
        }
        String stored = preferences.getString(decodeString(13, 114, '\0').intern(), null);
        if (stored != null && stored.length() > 0) {
            return parseJsonMap(stored);
        }
        throw new RuntimeException();
    }

    /**
     * Splits the referrer into pairs and keeps their order. "k=v" gives k to v; "k" or "k=" gives
     * k to null. "=v" has its separator at index 0, so the whole "=v" becomes the key.
     */
    private static Map<String, String> parseReferrer(Context context, String referrer) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        boolean isGoogleReferral = false;
        String[] keyVals = referrer.split(decodeString(1, 127, '\0').intern());
        for (String keyVal : keyVals) {
            int eqIndex = keyVal.indexOf((decodeString(1, 128, '\ucdb9').intern()));
            String key;
            if (eqIndex > 0) {
                key = keyVal.substring(0, eqIndex);
            } else {
                key = keyVal;
            }

            // The containsKey test uses the raw key, so three specific keys are renamed on every
            // occurrence. A repeated key that is not renamed is overwritten, so its last value
            // wins.
            if (!params.containsKey(key)) {
                if (key.equals(decodeString(1, 129, '\u6f26').intern())) {
                    key = decodeString(8, 130, '\u9db3').intern();
                } else if (key.equals(decodeString(3, 138, '\0').intern())) {
                    key = decodeString(12, 141, '\0').intern();
                } else if (key.equals(decodeString(6, 153, '\u7ee8').intern())) {
                    isGoogleReferral = true;
                    key = decodeString(6, 159, '\u1c34').intern();
                }
                params.put(key, new String());
            }

            // The null value replaces the empty placeholder when there is no separator or nothing
            // follows it.
            String value = null;
            if (eqIndex > 0) {
                if (keyVal.length() > eqIndex + 1) {
                    value = keyVal.substring(eqIndex + 1);
                }
            }
            params.put(key, value);
        }
        // Adds the first install time, formatted with a fixed pattern, only when the referrer
        // lacked it. A failure in the package lookup or the pattern leaves the key out.
        try {
            if (!params.containsKey(decodeString(12, 165, '\u6b22').intern())) {
                long firstInstallTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
                DateFormat dateFormat = new SimpleDateFormat(decodeString(19, 177, '\0').intern());
                params.put(decodeString(12, 165, '\u6b22').intern(), dateFormat.format(new Date(firstInstallTime)));
            }
        } catch (Exception e) {
            // eat it
        }
        // Supplies a default value when the referrer did not carry this key.
        if (!params.containsKey(decodeString(9, 196, '\u47e1').intern()))
            params.put(decodeString(9, 196, '\u47e1').intern(), decodeString(11, 205, '\u99ff').intern());
        // Seeing the third renamed key drops the second renamed key from the result.
        if (isGoogleReferral) {
            params.remove(decodeString(12, 141, '\0').intern());
        }
        return params;
    }

    /**
     * Copies every top-level key except one excluded name into an unordered map. A JSONException
     * yields null rather than a partial map.
     */
    static Map<String, String> parseJsonMap(String stored) {
        Map<String, String> params = new HashMap<String, String>();
        JSONObject json;
        try {
            json = new JSONObject(stored);
            Iterator keys = json.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                if (!Arrays.asList(decodeString(8, 216, '\ue0a5').intern()).contains(key))
                    params.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            return null;
        }
        return params;
    }

    /**
     * getAppsFlyerUid may return null, and org.json's put with a null value removes the key
     * instead of storing it.
     */
    public static void addAppsFlyerUid(Context context, JSONObject payload) {
        try {
            payload.put(decodeString(3, 0, '\0').intern(), getAppsFlyerUid(context));
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(25, 3, '\u6a1e').intern(), decodeString(27, 28, '\u548c').intern(), e);
        }
    }

    /**
     * Takes the first field of listener type on the singleton. The instanceof test stops repeated
     * calls from nesting wrappers. The flag is also set when a wrapper is already present. Any
     * Throwable is logged and leaves the flag false.
     */
    private void registerConversionListener(Context context, AttributionCallback callback) {
        try {
            // wrap the listener the app already registered, unless it is wrapped already
            Field field = ReflectionUtils.findFieldOfType(AppsFlyerLib.getInstance(), AppsFlyerConversionListener.class);
            field.setAccessible(true);
            AppsFlyerConversionListener listener = (AppsFlyerConversionListener) field.get(AppsFlyerLib.getInstance());
            if (!(listener instanceof ConversionListenerWrapper)) {
                AppsFlyerLib.getInstance().registerConversionListener(context, new ConversionListenerWrapper(context, listener, callback));
            }
            listenerRegistered = true;
        } catch (Throwable e) {
            TraceLogger.logErrorWithData(decodeString(25, 3, '\u6a1e').intern(), decodeString(28, 226, '\u4e26').intern(), decodeString(9, 82, '\u009c').intern(), e, null);
        }
    }

    /**
     * reported is set only after the callback returns, so an exception from the callback leaves it
     * false.
     */
    private void reportAttribution(Context context, Map params, AttributionCallback callback) {
        callback.onAttributionData(decodeString(2, 224, '\u83c1').intern(), params, getAppsFlyerUid(context));
        reported = true;
    }

    /**
     * Any Throwable from the SDK is logged and turned into null.
     */
    static String getAppsFlyerUid(Context context) {
        try {
            return  AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        } catch (Throwable e) {
            TraceLogger.logErrorWithData(decodeString(25, 3, '\u6a1e').intern(), decodeString(27, 55, '\ud568').intern(), decodeString(9, 82, '\u009c').intern(), e, null);
            return null;
        }
    }

    /**
     * Both tasks go to the main looper, and registration is posted first, so it runs before the
     * first poll at five seconds.
     */
    @Override
    public final void attach(final Context context, final AttributionListener callback) {
        new Handler(Looper.getMainLooper()).post(new SafeRunnable() {
            @Override
            public final void safeRun() {
                registerConversionListener(context, callback);
            }
        });
        new Handler(Looper.getMainLooper()).postDelayed(new SafeRunnable() {
            @Override
            public final void safeRun() {
                // Each attempt counts before it runs. Attempt n reposts only while n < 20, giving
                // at most 20 attempts, the last about 100 seconds after attach. Any
                // RuntimeException, including one thrown by the callback, triggers a repost. The
                // no-argument Handler binds to the current thread, which here is the main thread.
                if (listenerRegistered && !reported) {
                    try {
                        retryCount++;
                        reportAttribution(context, loadStoredParams(context), callback);
                    } catch (Exception e) {
                        // nothing stored yet: poll again, up to 20 times
                        if (e instanceof RuntimeException && retryCount < 20) {
                            new Handler().postDelayed(this, 5000L);
                        }
                    }
                }
            }
        }, 5000L);
    }

    /**
     * Character i is table[idx + i] XOR (i * mask) XOR key, cut to its low 16 bits by the cast.
     * For i = 0 this is just table[idx] ^ key.
     */
    static String decodeString(int d, int idx, char key) {
        char[] ret = new char[d];
        for (int i = 0; i < d; i++) {
            ret[i] = (char) (int) (table[idx + i] ^ i * mask ^ key);
        }
        return new String(ret);
    }


    /**
     * The product with i may overflow a long; only its low 16 bits reach the character.
     */
    private static long mask = 5808228590579040241L;
    private static char[] table = {};

    /**
     * Only install conversion data is reported; the other three callbacks are forwarded unchanged
     * to the wrapped listener, which may be null.
     */
    final class ConversionListenerWrapper implements AppsFlyerConversionListener {
        private Context context;
        private AppsFlyerConversionListener wrappedListener;
        private AttributionCallback callback;

        ConversionListenerWrapper(Context context, AppsFlyerConversionListener wrappedListener, AttributionCallback callback) {
            // Keeps the application context so the wrapper does not hold on to a shorter-lived
            // context.
            this.context = context.getApplicationContext();
            this.wrappedListener = wrappedListener;
            this.callback = callback;
        }

        @Override
        public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
            // Reports first, then forwards the same map, so the wrapped listener still receives
            // every conversion.
            if (!reported) {
                reportAttribution(context, conversionData, callback);
            }
            if (wrappedListener != null) {
                wrappedListener.onInstallConversionDataLoaded(conversionData);
            }
        }

        @Override
        public void onInstallConversionFailure(String errorMessage) {
            if (wrappedListener != null) {
                wrappedListener.onInstallConversionFailure(errorMessage);
            }
        }

        @Override
        public void onAppOpenAttribution(Map<String, String> attributionData) {
            if (wrappedListener != null) {
                wrappedListener.onAppOpenAttribution(attributionData);
            }
        }

        @Override
        public void onAttributionFailure(String errorMessage) {
            if (wrappedListener != null) {
                wrappedListener.onAttributionFailure(errorMessage);
            }
        }
    }

}
