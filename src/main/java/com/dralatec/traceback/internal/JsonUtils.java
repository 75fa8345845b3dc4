/*
 * Helpers that read, trim, merge and copy org.json objects. truncateStrings and truncateArray
 * recurse through truncateValue and edit objects and arrays in place, cutting long strings and
 * adding a suffix. mergeJson copies top-level keys into a target and can drop
 * EventNames.FILTERED_KEY, while copyJsonFiltered makes a deep copy by serializing and reparsing.
 * transformText turns encoded text into a string with TeaDecryptor and four static key chars.
 * Every method shares the cursorA and cursorB counters, whose parity selects branches.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
    /**
     * Returns the fallback list unchanged when the key is missing or not an array, since
     * optJSONArray then yields null. Otherwise it returns a new list of optString for each
     * element, so non-string elements appear as text and the fallback is not used.
     */
    public static List<String> getStringList(JSONObject jSONObject, String str, List<String> list) {
        int i;
        JSONArray optJSONArray = jSONObject.optJSONArray(str);
        if (optJSONArray != null) {
            if (optJSONArray == null) {
                int i2 = cursorB + 103;
                cursorA = i2 % 128;
                if (i2 % 2 != 0) {
                    ((Object) null).hashCode();
                }
                list = null;
            } else {
                list = new ArrayList<>();
                i = 0;
                while (i < optJSONArray.length()) {
                    int i3 = cursorA + 95;
                    cursorB = i3 % 128;
                    if (i3 % 2 != 0) {
                        list.add(optJSONArray.optString(i));
                        i++;
                    } else {
                        list.add(optJSONArray.optString(i));
                        i += 15;
                    }
                    int i4 = cursorA + 39;
                    cursorB = i4 % 128;
                    switch (i4 % 2 == 0 ? (char) 1 : 14) {
                        case 14:
                            break;
                    }
                }
            }
        }
        return list;
    }

    /**
     * Walks the object's own keys. Nested containers are processed recursively and kept in place,
     * and each string is replaced by its truncated form. An empty result becomes null, and
     * org.json's put with null removes the key, so empty strings disappear from objects. Arrays
     * keep theirs.
     */
    public static void truncateStrings(JSONObject jSONObject, int maxLength) {
        // names() returns null for an object with no keys, so an empty object is left as it is.
        JSONArray names = jSONObject.names();
        if (names != null) {
            int i2 = cursorA + 107;
            cursorB = i2 % 128;
            if (i2 % 2 == 0) {
            }
            int i3 = 0;
            while (i3 < names.length()) {
                try {
                    String optString = names.optString(i3);
                    Object opt = jSONObject.opt(optString);
                    String truncateValue = truncateValue(opt, maxLength);
                    if (truncateValue != null) {
                        if (truncateValue.equals("")) {
                            int i4 = cursorB + 23;
                            cursorA = i4 % 128;
                            if (i4 % 2 == 0) {
                            }
                            truncateValue = null;
                            int i5 = cursorA + 105;
                            cursorB = i5 % 128;
                        }
                        jSONObject.put(optString, truncateValue);
                    }
                    i3++;
                } catch (JSONException e) {
                    LogUtils.LogError(transformText("").intern(), transformText("").intern(), e);
                    return;
                }
            }
        }
    }

    /**
     * Returns null for containers, after truncating them in place, and for non-string values;
     * callers read null as "leave as is". A string of at most maxLength chars comes back
     * unchanged. Example with maxLength 5: "abcde" is returned as is, while "abcdefgh" becomes
     * "abcde" followed by the suffix from transformText.
     */
    private static String truncateValue(Object value, int maxLength) throws JSONException {
        if (value instanceof JSONObject) {
            truncateStrings((JSONObject) value, maxLength);
            return null;
        } else if (value instanceof JSONArray) {
            truncateArray((JSONArray) value, maxLength);
            int i2 = cursorB + 55;
            cursorA = i2 % 128;
            if (i2 % 2 != 0) {
            }
            return null;
        } else if (!(value instanceof String)) {
            return null;
        } else {
            int i3 = cursorB + 89;
            cursorA = i3 % 128;
            if (i3 % 2 != 0) {
            }
            String str = (String) value;
            // maxLength must not be negative. Otherwise every string fails this test and
            // substring(0, maxLength) throws StringIndexOutOfBoundsException, which the
            // JSONException handlers do not catch.
            if (str.length() <= maxLength) {
                return str;
            }
            StringBuilder sb = new StringBuilder();
            sb.append(str.substring(0, maxLength));
            sb.append(transformText("").intern());
            String sb2 = sb.toString();
            int i4 = cursorA + 15;
            cursorB = i4 % 128;
            switch (i4 % 2 == 0 ? (char) 1 : 29) {
                case 29:
                    return sb2;
                default:
                    ((Object) null).hashCode();
                    return sb2;
            }
        }
    }

    /**
     * Edits the array by index. Nested containers recurse and keep their slot, and non-strings
     * stay as they are. Strings, empty ones included, are written back as given, because
     * put(index, value) does not remove entries.
     */
    private static void truncateArray(JSONArray jSONArray, int maxLength) throws JSONException {
        for (int i2 = 0; i2 < jSONArray.length(); i2++) {
            int i3 = cursorA + 87;
            cursorB = i3 % 128;
            String truncateValue = truncateValue(jSONArray.opt(i2), maxLength);
            if (i3 % 2 == 0) {
                int length = ((Object[]) null).length;
            }
            if (truncateValue != null) {
                int i4 = cursorA + 79;
                cursorB = i4 % 128;
                jSONArray.put(i2, truncateValue);
                if (i4 % 2 == 0) {
                    ((Object) null).hashCode();
                }
            }
        }
    }

    /**
     * Copies each top-level key into a new HashMap with getString, so key order is not kept. If
     * getString throws JSONException for any key, the partial map is dropped and null is returned.
     * An object with no keys gives an empty map.
     */
    public static Map<String, String> toStringMap(JSONObject jSONObject) {
        HashMap hashMap = new HashMap();
        try {
            Iterator keys = jSONObject.keys();
            while (keys.hasNext()) {
                String str = (String) keys.next();
                hashMap.put(str, jSONObject.getString(str));
                int i = cursorB + 1;
                cursorA = i % 128;
                if (i % 2 != 0) {
                }
            }
            int i2 = cursorB + 45;
            cursorA = i2 % 128;
            switch (i2 % 2 != 0 ? 23 : 28) {
                case 23:
                    return hashMap;
                default:
                    return hashMap;
            }
        } catch (JSONException unused) {
            return null;
        }
    }

    /**
     * Same as the three-argument overload with removeFiltered false, so EventNames.FILTERED_KEY
     * survives the merge.
     */
    public static JSONObject mergeJson(JSONObject target, JSONObject source) {
        int i = cursorA + 95;
        cursorB = i % 128;
        if (i % 2 == 0) {
        }
        JSONObject mergeJson = mergeJson(target, source, false);
        int i2 = cursorA + 63;
        cursorB = i2 % 128;
        if (i2 % 2 == 0) {
        }
        return mergeJson;
    }

    /**
     * Changes and returns target. Each source key overwrites the same key in target, and values
     * are stored as the objects source holds, so nested objects and arrays end up shared by both.
     * A null source returns target unchanged. A put that throws JSONException is logged, that key
     * is skipped and the other keys still merge.
     */
    public static JSONObject mergeJson(JSONObject target, JSONObject source, boolean removeFiltered) {
        int i = cursorA + 115;
        cursorB = i % 128;
        if (i % 2 == 0) {
            int i6 = 24 / 0;
        }
        if (source == null) {
            return target;
        }
        int i2 = cursorA + 77;
        cursorB = i2 % 128;
        Iterator keys = source.keys();
        if (i2 % 2 == 0) {
            int i7 = 17 / 0;
        }
        while (keys.hasNext()) {
            int i3 = cursorA + 103;
            cursorB = i3 % 128;
            if (i3 % 2 == 0) {
                String str = (String) keys.next();
                try {
                    target.put(str, source.get(str));
                    int i8 = 73 / 0;
                } catch (JSONException e) {
                    LogUtils.LogError(transformText("").intern(), transformText("").intern(), e);
                    continue;
                }
            } else {
                String str2 = (String) keys.next();
                try {
                    target.put(str2, source.get(str2));
                } catch (JSONException e2) {
                    LogUtils.LogError(transformText("").intern(), transformText("").intern(), e2);
                    continue;
                }
            }
            int i4 = cursorA + 57;
            cursorB = i4 % 128;
        }
        // Removal runs after the merge, so the filtered key is dropped whether it came from target
        // or from source.
        if (removeFiltered) {
            int i5 = cursorA + 53;
            cursorB = i5 % 128;
            target.remove(EventNames.FILTERED_KEY);
            if (i5 % 2 == 0) {
                int length = ((Object[]) null).length;
            }
        }
        return target;
    }

    /**
     * Deep copy that keeps EventNames.FILTERED_KEY; copyJsonFiltered does the work.
     */
    public static JSONObject copyJson(JSONObject jSONObject) {
        int i = cursorA + 65;
        cursorB = i % 128;
        switch (i % 2 != 0 ? 'I' : 30) {
            case 30:
                return copyJsonFiltered(jSONObject, false);
            default:
                JSONObject copyJsonFiltered = copyJsonFiltered(jSONObject, false);
                return copyJsonFiltered;
        }
    }

    /**
     * Reparsing the serialized text makes every nested object and array independent of the input.
     * A null input, or text that fails to parse, yields a new empty object instead of null. With
     * removeFiltered set, the key is removed from the copy only.
     */
    public static JSONObject copyJsonFiltered(JSONObject jSONObject, boolean removeFiltered) {
        int i = cursorB + 93;
        cursorA = i % 128;
        if (i % 2 != 0) {
        }
        if (jSONObject != null) {
            JSONObject jSONObject2;
            try {
                jSONObject2 = new JSONObject(new String(jSONObject.toString()));
            } catch (JSONException unused) {
                return new JSONObject();
            }
            if (!removeFiltered) {
                return jSONObject2;
            }
            int i2 = cursorB + 81;
            cursorA = i2 % 128;
            int i3 = i2 % 2;
            jSONObject2.remove(EventNames.FILTERED_KEY);
            if (i3 != 0) {
                int i4 = 20 / 0;
            }
            return jSONObject2;
        }
        return new JSONObject();
    }

    // Decrypts an encoded string; the first decrypted char holds the length.
    private static String transformText(String str) {
        int i = cursorA + 99;
        cursorB = i % 128;
        if (i % 2 == 0) {
        }
        char[] cArr = str != null ? str.toCharArray() : null;
        char[] cArr2 = new char[cArr.length];
        char[] cArr3 = new char[2];
        int i2 = cursorB + 123;
        cursorA = i2 % 128;
        switch (i2 % 2 != 0 ? (char) 1 : (char) 0) {
            case 0:
                break;
        }
        int i3 = 0;
        // Each pass decrypts one two-char block with TeaDecryptor.decryptBlock and keys keyA to
        // keyD, and writes it to the same positions of cArr2. In the branch that steps by two, the
        // input length must be even, because each step reads cArr[i3 + 1].
        while (i3 < cArr.length) {
            int i4 = cursorA + 99;
            cursorB = i4 % 128;
            if (i4 % 2 != 0) {
                cArr3[0] = cArr[i3];
                cArr3[1] = cArr[i3 + 1];
                TeaDecryptor.decryptBlock(cArr3, keyA, keyB, keyC, keyD);
                cArr2[i3] = cArr3[0];
                cArr2[i3 + 1] = cArr3[1];
                i3 += 2;
            } else {
                cArr3[0] = cArr[i3];
                cArr3[1] = cArr[i3 % 1];
                TeaDecryptor.decryptBlock(cArr3, keyA, keyB, keyC, keyD);
                cArr2[i3] = cArr3[0];
                cArr2[i3 + 0] = cArr3[0];
                i3 += 41;
            }
        }
        // Skips the length char at index 0 and takes the next cArr2[0] chars. Example: a 6-char
        // result whose first char is 4 yields indexes 1 to 4. A length above cArr2.length - 1
        // throws StringIndexOutOfBoundsException.
        return new String(cArr2, 1, cArr2[0]);
    }

    static {
        // The counters start at 0 and 1 and then move with every call. The four key chars stay
        // fixed and feed every decryptBlock call.
        cursorA = 0;
        cursorB = 1;
        keyB = 43442;
        keyA = '\u180e';
        keyC = '\u616c';
        keyD = '\uebea';
    }

    private static int cursorA;
    private static int cursorB;
    private static char keyA;
    private static char keyB;
    private static char keyC;
    private static char keyD;
}
