package com.dralatec.traceback.integrations.facebook;

import android.text.TextUtils;

import com.facebook.ads.internal.DisplayAdController;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;
import com.dralatec.traceback.DralatecConnector;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classifies and extracts ad data for an Audience Network integration, and builds the JSON
 * parameters attached to ad events. Every literal it needs (URL prefixes, charset names, field
 * names, JSON keys, log text) comes from decrypt, which slices a shared char table. isAdUrl relies
 * on isLinkUrl to exclude link URLs. getObjectFieldValue uses the agent to search an ad object's
 * fields and accepts only values that extractAdValue turns into a string. The static seed counters
 * are rewritten by nearly every method, so branch choices depend on the order of earlier calls.
 */
abstract class FacebookAdListener extends ConnectorAdListener {

    private static char[] cipherChars = {};
    private static long xorKey = -4929777096873733927l;

    // Counters that are stepped on every call; their parity picks between branches.
    private static int previousSeed = 0;
    private static int seed = 1;

    // Decodes a slice of cipherChars with the given key and xorKey.
    private static String decrypt(char key, int offset, int length) {
        // Each output char is the table char at offset+i XORed with the low 16 bits of
        // (i*xorKey)^key. At i=0 the product is zero, so the mask is just key.
        int counter = seed + 113;
        previousSeed = counter % 128;

        char[] ca = new char[length];
        int i = counter % 2 != 0 ? 1 : 0;
        while (i < length) {
            ca[i] = (char) (cipherChars[i + offset] ^ ((i * xorKey) ^ key));
            i++;
            seed = (previousSeed + 59) % 128;
        }
        return new String(ca);
    }

    FacebookAdListener(DralatecConnector conn) {
        super(conn);
    }

    static boolean isAdUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            previousSeed = (seed + 1) % 128;
            // An ad URL must start with one of two decoded prefixes and must also fail the link
            // check below.
            if ((url.startsWith(decrypt((char) 0, 68, 12).intern()) || url.startsWith(decrypt((char) 0, 80, 16).intern()))
                    && !isLinkUrl(url)) {
                return true;
            }
        }
        previousSeed = (seed + 111) % 128;
        return false;
    }

    static boolean isLinkUrl(String url) {
        int counter = previousSeed + 107;
        seed = counter % 128;
        String checkUrl;
        if (counter % 2 != 0) {
            try {
                // Any decoding failure, including a null url throwing, falls back to the raw
                // string. A null url then stays null and is rejected as empty.
                checkUrl = URLDecoder.decode(url, decrypt((char) 0, 96, 5).intern());
            } catch (Exception e) {
                checkUrl = url;
            }
        } else {
            try {
                checkUrl = URLDecoder.decode(url, decrypt((char) 0, 3, 3).intern());
            } catch (Exception e) {
                checkUrl = url;
            }
        }

        if (!TextUtils.isEmpty(checkUrl)) {
            seed = (previousSeed + 25) % 128;

            // The URL counts as a link if its decoded form starts with either of two prefixes.
            // Both checks use the decoded text, so percent-encoded prefixes still match.
            if (!checkUrl.startsWith(decrypt((char) 0, 101, 58).intern())) {
                seed = (previousSeed + 7) % 128;

                if (!checkUrl.startsWith(decrypt((char) 0, 159, 59).intern())) {
                    return false;
                }
            }

            previousSeed = (seed + 23) % 128;
            return true;
        }
        return false;
    }

    final String getObjectFieldValue(Object ad) {
        final FacebookAdListener listener = this;
        // The checker accepts a field only when extractAdValue yields a string for it. The getter
        // lists only fields declared on each object's own class, not inherited ones. The single
        // decoded name and the 4 are passed through to the agent unchanged.
        ObjectField objectField = getAgent().getObjectField(ad,
                new ObjectFieldChecker() {
                    @Override
                    public boolean check(ObjectField objectField) {
                        boolean retVal = true;
                        if (objectField.getValue() == null
                                || listener.extractAdValue(objectField.getValue()) == null) {
                            retVal = false;
                        }
                        return retVal;
                    }
                },
                new FieldGetter() {
                    @Override
                    public Field[] get(Object obj) {
                        return obj.getClass().getDeclaredFields();
                    }
                },
                Arrays.asList(decrypt((char) 0, 218, 13).intern()), 4);

        String retVal = null;
        if (objectField != null) {

            previousSeed = (seed + 97) % 128;

            // The accepted value is run through extractAdValue again to produce the returned
            // string.
            retVal = extractAdValue(objectField.getValue());
        } else {

            int counter = previousSeed + 123;
            seed = counter % 128;
            if (counter % 2 == 0) {
                ((FacebookAdListener) null).hashCode();
            }

        }
        return retVal;
    }

    private String extractAdValue(Object ad) {
        // The same decoded text serves as the field name for getFirstString and as the regex for
        // plain strings.
        String adKey = decrypt('\ufed6', 231, 12).intern();

        try {
            // When the controller class loads, any non-controller object returns null here, so the
            // String branch below is reached only if this check throws NoClassDefFoundError.
            if (DisplayAdController.class.isInstance(ad)) {
                seed = (previousSeed + 107) % 128;
                String value = getAgent().getFirstString(ad, adKey);
                int counter = seed + 75;
                previousSeed = counter % 128;
                if (counter % 2 != 0) {
                    int quotient = 51 / 0;
                }
                return value;
            }
            seed = (previousSeed + 81) % 128;
            return null;
        } catch (NoClassDefFoundError e) {
            // Audience Network classes are missing; fall back to a plain string match
        }

        if (String.class.isInstance(ad)) {
            String value = (String) ad;
            // matches() requires the whole string to fit the pattern, not just a substring.
            if (Pattern.compile(adKey).matcher(value).matches()) {
                int counter = previousSeed + 73;
                seed = counter % 128;
                if (counter % 2 == 0) {
                    int length = ((Object[]) null).length;
                }
                counter = previousSeed + 89;
                seed = counter % 128;
                if (counter % 2 == 0) {
                    int quotient = 0 / 0;
                }
                return value;
            }
        }
        return null;
    }

    /**
     * Mutates and returns the same eData object. If put throws JSONException, the error is logged
     * and the keys written before the failure stay.
     */
    final JSONObject addAdEventParams(JSONObject eData, Advertising.AdType adType,
                                      String oInfo) {
        previousSeed = (seed + 15) % 128;
        try {
            eData.put(decrypt('\0', 0, 11).intern(), oInfo);
            String adTypeKey = EVENT_KEY_AD_TYPE;

            Integer adTypeValue = null;

            if (adType != null) {
                int counter = previousSeed + 115;
                seed = counter % 128;
                if (counter % 2 != 0) {
                    adTypeValue = adType.getValue();
                } else {
                    adTypeValue = adType.getValue();
                    int length = ((Object[]) null).length;
                }
            }

            // A null adType leaves adTypeValue null; org.json's put with a null value removes the
            // key rather than storing null.
            eData.put(adTypeKey, adTypeValue);
            eData.put(EVENT_KEY_INTEGRATION, getConnector().getConnectorName());
            // The integration version is a fixed decoded string, while the SDK version comes from
            // the connector at call time.
            eData.put(EVENT_KEY_IV, decrypt('\uac36', 11, 5).intern());
            eData.put(EVENT_KEY_SIV, getConnector().getSdkVersion());
        } catch (JSONException exc) {
            LogUtils.LogError(decrypt('\u7cd2', 16, 25).intern(), decrypt('\ufa6a', 41, 27).intern() + exc.getLocalizedMessage());
        }
        previousSeed = (seed + 73) % 128;
        return eData;
    }

    /**
     * Held per listener instance in a plain HashMap with no synchronization.
     */
    Map<String, JSONObject> jsonCache = new HashMap<>();
}
