/*
 * Implements AttributionStarter: attach starts a 5000 ms poll on the main looper that finds the
 * static TenjinSDK instance by reflection and reads a payload from SharedPreferences. The poll
 * waits until the SDK's Long-valued map holds a marker key and its AsyncTask field is empty.
 * RetryReporter then takes over, leading either to ReportSender reading the SDK's String map or to
 * sendReports making its own request through ReportUploader; both paths end in notifyListener. The
 * static helpers find TenjinSDK's fields by type rather than by name, and they log and return null
 * or false when reflection fails.
 */
package com.dralatec.traceback.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dralatec.traceback.SafeRunnable;
import com.tenjin.android.Callback;
import com.tenjin.android.TenjinSDK;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

public final class TenjinReporter implements AttributionStarter {

    /**
     * Shared by this poll and, through getHandler, by RetryReporter and ReportSender for their
     * delayed reposts; findTenjinSdk sets it to null on failure.
     */
    private Handler handler;
    private Runnable retryTask;
    /**
     * Latches true the first time the marker key is seen, so the log line appears once and later
     * runs only wait for the AsyncTask field to clear.
     */
    private boolean reportSent = false;
    /**
     * Cleared only when findTenjinSdk fails, which stops the 5000 ms reposting.
     */
    private boolean retryEnabled = true;

    public TenjinReporter() {
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void attach(final Context context, final AttributionListener listener) {

        final TenjinReporter reporter = this;
        retryTask = new SafeRunnable() {
            @Override
            public final void safeRun() {

                TenjinSDK sdk = findTenjinSdk();

                String payload = null;
                // Without a stored payload, attempt stays false and the poll keeps waiting; the
                // payload is passed unchanged all the way to the listener.
                final SharedPreferences preferences = context.getSharedPreferences(decryptString('\u469b', 24, 233).intern(), Context.MODE_PRIVATE);
                if (null != preferences) {
                    payload = preferences.getString(decryptString('\0', 17, 216).intern(), null);
                }

                boolean attempt = false;
                if (sdk != null && payload != null) {
                    Map<String, Long> longMap = findMapFields(sdk, Long.class);
                    boolean found = (null != longMap && longMap.containsKey(decryptString('\ua97d', 7, 257).intern()));

                    if (found) {
                        if (!reportSent) {
                            Log.d(decryptString('\0', 22, 0).intern(), decryptString('\0', 17, 264).intern());
                        }
                    }

                    // With |= the flag stays true even if the key later leaves the map.
                    reportSent |= found;

                    // attempt only once the SDK's AsyncTask field is empty
                    if (reportSent && findAsyncTask(sdk) == null) {
                        attempt = true;
                    }
                }

                if (attempt) {
                    Log.d(decryptString('\0', 22, 0).intern(), decryptString('\0', 38, 22).intern());
                    // Nothing is reposted on this branch, so the poll ends once RetryReporter
                    // takes over.
                    new RetryReporter(reporter, sdk, listener, payload).run();
                } else if (retryEnabled) {
                    handler.postDelayed(retryTask, 5000);
                }
            }
        };
        // The first check runs as soon as the main looper picks it up; later checks come from the
        // reposts above.
        handler.post(retryTask);
    }

    private TenjinSDK findTenjinSdk() {

        TenjinSDK sdk = null;

        try {

            // get(null) reads a static field, the first field of type TenjinSDK that
            // ReflectionUtils finds.
            sdk = (TenjinSDK) ReflectionUtils.findField(TenjinSDK.class, ReflectionUtils.definition().setTypeToFind(TenjinSDK.class).build()).get(null);
        } catch (Exception ex) {
            TraceLogger.logErrorWithData(decryptString('\0', 22, 0).intern(), decryptString('\u9dba', 32, 110).intern(), decryptString('\u1076', 6, 88).intern(), ex, null);
            // Clearing these makes the current run see a null sdk, skip the attempt and not
            // repost, which ends polling for good.
            retryEnabled = false;
            handler = null;
            retryTask = null;
            sdk = null;
        }
        return sdk;
    }

    /**
     * Returns the live value of the first Map field whose second type argument equals
     * requiredType; for example, Long.class matches Map<String, Long>. The key type is not checked
     * and the cast is unchecked; null is returned when no field matches or reflection throws.
     */
    static <T> Map<String, T> findMapFields(TenjinSDK sdk, Type requiredType) {

        Map<String, T> foundMap = null;
        try {
            for (Field field : ReflectionUtils.findFields(TenjinSDK.class, ReflectionUtils.definition().setTypeToFind(Map.class).build())) {

                Type genericType = field.getGenericType();
                Type valueType = null;
                if (genericType instanceof ParameterizedType) {
                    Type[] typeArguments = ((ParameterizedType) field.getGenericType()).getActualTypeArguments();
                    if (typeArguments.length > 1) {
                        valueType = typeArguments[1];
                    }
                }
                // only let us look at maps with the required value type;
                // a field without type arguments ends the search through the catch below
                if (valueType.equals(requiredType)) {
                    foundMap = (Map<String, T>) field.get(sdk);
                    break;
                }
            }
        } catch (Exception ex) {
            TraceLogger.logErrorWithData(decryptString('\0', 22, 0).intern(), decryptString('\0', 22, 168).intern(), decryptString('\u1076', 6, 88).intern(), ex, null);
            foundMap = null;
        }
        return foundMap;
    }

    /**
     * Uses a 16-char key, unlike the 7-char marker that attach's poll looks for.
     */
    static boolean hasLongMapKey(TenjinSDK sdk) {

        boolean foundAttribution;

        Map<String, Long> attribution = findMapFields(sdk, Long.class);
        foundAttribution = attribution != null && attribution.containsKey(decryptString('\0', 16, 142).intern());
        return foundAttribution;
    }

    /**
     * Uses the same key that notifyListener reads to set its flag.
     */
    static boolean hasAttributionKeys(Map<String, String> map) {

        return !map.isEmpty() && map.containsKey(decryptString('\u7842', 10, 158).intern());
    }

    static Handler getHandler(TenjinReporter reporter) {
        return reporter.handler;
    }

    /**
     * Pairs are joined by one decoded separator, and each key and value by another. Uri.encode
     * escapes both sides, so {a: "x y"} yields a, the separator, then x%20y; order follows the
     * map's iteration, and null params yield "".
     */
    static String buildQuery(Map<String, String> params) {

        StringBuilder sb = new StringBuilder("");
        if (params != null) {
            for (String key : params.keySet()) {
                String value = params.get(key);
                if (sb.length() > 0) {
                    sb.append(decryptString('\0', 1, 106).intern());
                }
                sb.append(Uri.encode(key));
                sb.append(decryptString('\0', 1, 107).intern());
                sb.append(Uri.encode(value));
            }
        }
        return sb.toString();
    }

    static boolean hasCallbackField(TenjinSDK sdk) {

        boolean found = false;
        try {
            // True only when the Callback-typed field is set on this instance; a lookup failure is
            // logged and reads as false.
            Field field = ReflectionUtils.findField(TenjinSDK.class, ReflectionUtils.definition().setTypeToFind(Callback.class).build());

            if (field.get(sdk) != null) {
                found = true;
            }

        } catch (Exception ex) {
            TraceLogger.logErrorWithData(decryptString('\0', 22, 0).intern(), decryptString('\0', 28, 60).intern(), decryptString('\u1076', 6, 88).intern(), ex, null);
        }
        return found;
    }

    private static AsyncTask findAsyncTask(TenjinSDK sdk) {

        AsyncTask javaNetTask = null;
        try {

            // Null is returned both when the field is unset and when the lookup fails, and either
            // case lets attach proceed.
            javaNetTask = (AsyncTask) ReflectionUtils.findField(TenjinSDK.class, ReflectionUtils.definition().setTypeToFind(AsyncTask.class).build()).get(sdk);
        } catch (Exception ex) {
            TraceLogger.logErrorWithData(decryptString('\0', 22, 0).intern(), decryptString('\ub6f5', 29, 281).intern(), decryptString('\u1076', 6, 88).intern(), ex, null);
        }

        return javaNetTask;
    }

    /**
     * Invokes every declared no-argument TenjinSDK method that returns Map, adds one entry read
     * from a named SDK field, and starts one ReportUploader thread per such method, so two
     * matching methods give two requests.
     */
    void sendReports(TenjinSDK sdk, final AttributionListener listener, final String payload) throws Exception {

        for (Method m : TenjinSDK.class.getDeclaredMethods()) {

            m.setAccessible(true);
            if (m.getReturnType().equals(Map.class) && m.getParameterTypes().length == 0) {
                // The returned map is changed in place before it is handed to the uploader.
                Map params = (Map) m.invoke(sdk);
                params.put(decryptString('\0', 7, 94).intern(), ReflectionUtils.getFieldValue(sdk, decryptString('\u558b', 5, 101).intern()));
                ReportUploader uploader = new ReportUploader(this, params, listener, payload);
                new Thread(uploader).start();
            }
        }
    }


    private static long xorKey = 8588052453165244372L;
    private static char[] encodedChars = {};

    // decodes a slice of encodedChars
    static String decryptString(final char initialKey, final int length, final int startIndex) {
        // Char i is encodedChars[startIndex + i] XOR i * xorKey XOR initialKey, cut to 16 bits.
        // For ('\0', 1, 106), i is 0 and the key is 0, so encodedChars[106] is returned as it is.
        char[] decodedArray = new char[length];
        for (int charIt = 0; charIt < length; charIt++) {
            decodedArray[charIt] = (char) (TenjinReporter.encodedChars[startIndex + charIt] ^ charIt * xorKey ^ initialKey);
        }
        return new String(decodedArray);
    }

    static void notifyListener(Map<String, String> jsonParams, AttributionListener listener, String payload) {

        // A missing key gives null, which never equals the fixed string, so the flag becomes
        // "true".
        String value = jsonParams.get(decryptString('\u7842', 10, 158).intern());
        boolean isAvailable = !decryptString('\0', 7, 209).intern().equals(value);

        // This writes into the caller's map: ReportSender passes its copy, and ReportUploader
        // passes a freshly parsed map.
        jsonParams.put(decryptString('\0', 19, 190).intern(), String.valueOf(isAvailable));
        listener.onAttributionData(decryptString('\0', 2, 108).intern(), jsonParams, payload);
    }

}
