/*
 * Wraps a validated JSON payload and reads its name, a nested object and two sort fields through
 * keys built by decode. compareTo orders by a long and then an int from the nested object, while
 * equals and hashCode use only the top-level name, so ordering and equality follow different
 * fields. Every method steps the static counters cursorA and cursorB modulo 128, and the parity of
 * each sum picks the branch that runs. getPayload and truncateStrings lock the instance, and
 * truncateStrings edits the payload in place.
 */
package com.dralatec.traceback.internal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comparable wrapper around a JSON payload.
 */
public final class JsonRecord implements Comparable {
    /**
     * Hands out the stored object itself, so changes made by callers alter this record, including
     * the fields that ordering and equality read.
     */
    public final synchronized JSONObject getPayload() {
        int i = cursorB + 117;
        cursorA = i % 128;
        if (i % 2 != 0) {
        }
        JSONObject jSONObject = this.payload;
        int i2 = cursorB + 55;
        cursorA = i2 % 128;
        if (i2 % 2 != 0) {
        }
        return jSONObject;
    }

    /**
     * Runs JsonUtils.truncateStrings on the payload in place: over-long strings at any depth are
     * shortened, and empty string values inside objects are removed.
     */
    public final synchronized void truncateStrings(int maxLength) {
        int i2 = cursorA + 119;
        cursorB = i2 % 128;
        if (i2 % 2 == 0) {
            JSONObject jSONObject = this.payload;
            int length = ((Object[]) null).length;
            if (jSONObject != null) {
                JsonUtils.truncateStrings(this.payload, maxLength);
            }
        } else if (this.payload != null) {
            JsonUtils.truncateStrings(this.payload, maxLength);
        }
        int i3 = cursorB + 91;
        cursorA = i3 % 128;
        if (i3 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * Accepts the payload only if it has a nested object with a string field and a nonzero long
     * field, plus a top-level string field. The long is what getVersion reads and the top-level
     * string is what getName and equals use. A null payload raises NullPointerException and the
     * other failures raise JSONException. The object is kept as given, not copied.
     */
    public JsonRecord(JSONObject payload, boolean enabled) throws JSONException {
        if (payload == null) {
            throw new NullPointerException(decode('\0', 24, 16).intern());
        } else if (payload.getJSONObject(decode('\ubf02', 8, 0).intern()) == null) {
            throw new JSONException(decode('\0', 32, 40).intern());
        } else if (payload.getJSONObject(decode('\ubf02', 8, 0).intern()).getString(decode('\0', 4, 72).intern()) == null) {
            throw new JSONException(decode('\0', 24, 76).intern());
        } else if (payload.getJSONObject(decode('\ubf02', 8, 0).intern()).getLong(decode('\0', 2, 8).intern()) == 0) {
            throw new JSONException(decode('\0', 21, 100).intern());
        } else if (payload.getString(decode('\0', 4, 12).intern()) == null) {
            throw new JSONException(decode('\uf5db', 24, 121).intern());
        } else {
            this.payload = payload;
            this.enabled = enabled;
        }
    }

    /**
     * Reads the long that the constructor required to be nonzero; optLong returns 0 if the field
     * was later removed through getPayload.
     */
    private long getVersion() {
        int i = cursorA + 57;
        cursorB = i % 128;
        if (i % 2 == 0) {
        }
        long optLong = getPayload().optJSONObject(decode('\ubf02', 8, 0).intern()).optLong(decode('\0', 2, 8).intern());
        int i2 = cursorB + 83;
        cursorA = i2 % 128;
        if (i2 % 2 != 0) {
        }
        return optLong;
    }

    /**
     * Returns an int widened to long, and optInt gives 0 for a missing or non-numeric field.
     * Counter parity chooses between two decode argument sets for the keys.
     */
    private long getPriority() {
        int i = cursorA + 77;
        cursorB = i % 128;
        long optInt;
        switch (i % 2 == 0 ? '=' : 30) {
            case 30:
                optInt = (long) getPayload().optJSONObject(decode('\ubf02', 8, 0).intern()).optInt(decode('\0', 2, 10).intern());
                break;
            default:
                optInt = (long) getPayload().optJSONObject(decode('\ubf02', 8, 1).intern()).optInt(decode('\0', 3, 30).intern());
                break;
        }
        int i2 = cursorA + 15;
        cursorB = i2 % 128;
        if (i2 % 2 == 0) {
        }
        return optInt;
    }

    /**
     * May return null from optJSONObject; the default branch uses the same key that the
     * constructor validated.
     */
    public final JSONObject getMeta() {
        int i = cursorB + 49;
        cursorA = i % 128;
        JSONObject optJSONObject;
        switch (i % 2 == 0 ? '&' : 'W') {
            case 'W':
                optJSONObject = getPayload().optJSONObject(decode('\ubf02', 17, 1).intern());
                break;
            default:
                optJSONObject = getPayload().optJSONObject(decode('\ubf02', 8, 0).intern());
                break;
        }
        int i2 = cursorA + 15;
        cursorB = i2 % 128;
        if (i2 % 2 == 0) {
            ((Object) null).hashCode();
        }
        return optJSONObject;
    }

    public final String getName() {
        int i = cursorA + 109;
        cursorB = i % 128;
        if (i % 2 == 0) {
        }
        String optString = getPayload().optString(decode('\0', 4, 12).intern());
        int i2 = cursorA + 17;
        cursorB = i2 % 128;
        if (i2 % 2 == 0) {
            ((Object) null).hashCode();
        }
        return optString;
    }

    // Orders by getVersion(), then by getPriority().
    @Override
    public final int compareTo(Object obj) {
        // A result of 0 needs equal version and equal priority, whatever the names, so a sorted
        // set would keep only one of two such records even though equals tells them apart.
        int i = cursorB + 21;
        cursorA = i % 128;
        JsonRecord jsonRecord = (JsonRecord) obj;
        long version = getVersion();
        long version2 = jsonRecord.getVersion();
        if (i % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        // Example: versions 3 and 5 give -1, while versions 5 and 3 reach the final return 1.
        if (version < version2) {
            int i3 = cursorA + 33;
            cursorB = i3 % 128;
            return -1;
        }
        if (version == version2) {
            long priority = getPriority();
            long priority2 = jsonRecord.getPriority();
            // With equal versions, priorities 2 and 4 give -1, 4 and 4 give 0, and 4 and 2 fall
            // through to 1.
            if (priority < priority2) {
                return -1;
            }
            if (priority == priority2) {
                int i2 = cursorA + 63;
                cursorB = i2 % 128;
                return 0;
            }
        }
        return 1;
    }

    @Override
    public final boolean equals(Object obj) {
        int i = cursorA + 77;
        cursorB = i % 128;
        if (i % 2 == 0) {
        }
        if (this == obj) {
            return true;
        }
        // Records are equal when their classes match and optString reads the same name, so a
        // missing name on both sides counts as equal.
        if (obj != null) {
            if (getClass() == obj.getClass()) {
                JsonRecord jsonRecord = (JsonRecord) obj;
                boolean equals = getPayload().optString(decode('\0', 4, 12).intern()).equals(jsonRecord.getPayload().optString(decode('\0', 4, 12).intern()));
                int i2 = cursorB + 1;
                cursorA = i2 % 128;
                if (i2 % 2 != 0) {
                    int i3 = 41 / 0;
                }
                return equals;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashes the same name string that equals compares, which keeps the two consistent.
        if (getPayload() != null) {
            int i = cursorA + 41;
            cursorB = i % 128;
            if (i % 2 == 0) {
            }
            int hashCode = getName().hashCode();
            int i2 = cursorB + 93;
            cursorA = i2 % 128;
            if (i2 % 2 != 0) {
                ((Object) null).hashCode();
            }
            return hashCode;
        }
        return 0;
    }

    @Override
    public final String toString() {
        int i = cursorA + 53;
        cursorB = i % 128;
        String obj;
        switch (i % 2 != 0 ? '8' : 'P') {
            case 'P':
                obj = getPayload().toString();
                int length = ((Object[]) null).length;
                break;
            default:
                obj = getPayload().toString();
                break;
        }
        return obj;
    }

    // Decodes an obfuscated string from the character table.
    private static String decode(char key, int length, int offset) {
        // Builds exactly length chars. In the branch that steps one char at a time, char i is
        // table[offset + i] XORed with i * seed and key, and the long result is narrowed to char.
        char[] cArr = new char[length];
        int i4 = 0;
        while (i4 < length) {
            int i5 = cursorB + 25;
            cursorA = i5 % 128;
            if (i5 % 2 != 0) {
                cArr[i4] = (char) (int) ((table[offset * i4] + i4 % seed) * key);
                i4 += 54;
            } else {
                cArr[i4] = (char) (int) (table[offset + i4] ^ i4 * seed ^ key);
                i4++;
            }
            int i6 = cursorA + 121;
            cursorB = i6 % 128;
            if (i6 % 2 == 0) {
            }
        }
        return new String(cArr);
    }

    static {
        cursorA = 0;
        cursorB = 1;
        seed = 7068455454504587668L;
        table = new char[]{};
    }

    private static int cursorA;
    private static int cursorB;
    private static long seed;
    private static char[] table;
    private boolean enabled;
    private JSONObject payload;
}
