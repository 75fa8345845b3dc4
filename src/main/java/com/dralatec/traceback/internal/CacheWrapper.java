/*
 * Stores string entries in a KeyValueStore opened from a context, store name and secret, and
 * passes pattern lookups, counts, reads, writes and removals straight to it. On top of that it
 * tracks age. putWithTimestamp writes the value and then a companion entry holding the current
 * time from ReflectionUtils. That entry's key is the original key plus a suffix built by
 * decodeString. isExpired rebuilds the same key, reads the time and compares its age with a limit
 * the caller gives. Both methods must build the suffix the same way, or stored timestamps would
 * never be found.
 */
package com.dralatec.traceback.internal;

import android.content.Context;

import com.dralatec.storage.KeyValueStore;
import com.dralatec.storage.LogSettings;
import com.dralatec.traceback.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public final class CacheWrapper {

    private KeyValueStore store;

    public CacheWrapper(Context context, String storeName, String storeSecret) {
        // The compound OR can switch store debug logging on but never off here, so a flag already
        // set elsewhere stays set.
        LogSettings.debugEnabled |= LogUtils.logDebug;
        store = new KeyValueStore(context, storeName, storeSecret);
    }

    public HashMap<String, String> getEntries(String nameRegex) {
        return store.findEntries(nameRegex);
    }

    public HashMap<String, String> fetchEntries(String nameRegex,
                                                          int maxAmount) {
        return store.findEntries(nameRegex, maxAmount);
    }

    public void put(String key, String value) {
        store.put(key, value);
    }

    public int countEntries(String nameRegex) {
        return store.countEntries(nameRegex);
    }

    public String getString(String key) {
        return store.getValue(key);
    }

    public void remove(String key) {
        store.remove(key);
    }

    /**
     * Returns false only when a timestamp exists and is younger than expiry, so a missing
     * timestamp counts as expired. Example: stored 1000, now 1500, expiry 600 gives 500 < 600, not
     * expired; with expiry 500 it is expired. A non-numeric timestamp makes parseLong throw
     * NumberFormatException.
     */
    public boolean isExpired(String key, long expiry)
            throws UnsupportedEncodingException {
        String timestampKey = key
                + decodeString("", new int[]{}, true)
                .intern();
        String timestamp = store.getValue(timestampKey);
        if (timestamp != null && ReflectionUtils.currentTime() - Long.parseLong(timestamp) < expiry) {
            return false;
        }
        return true;
    }

    /**
     * The value is written before its timestamp key is built, so if decodeString throws, the value
     * stays stored with no timestamp and isExpired reports it expired.
     */
    public void putWithTimestamp(String key, String value) throws UnsupportedEncodingException {
        store.put(key, value);
        String timestampKey = key
                + decodeString("", new int[]{}, true)
                .intern();
        String timestamp = Long.toString(ReflectionUtils.currentTime());
        store.put(timestampKey, timestamp);
    }

    // Decodes an obfuscated string from the static table: bit unpacking, rotation, reversal and offset.
    private static String decodeString(String enc, int[] key, boolean invert)
            throws UnsupportedEncodingException {
        byte[] b = enc != null ? enc.getBytes("") : null;
        int offset = key[0];
        int len = key[1];
        int add = key[2];
        int shift = key[3];

        char[] c = new char[len];
        System.arraycopy(table, offset, c, 0, len);

        if (b != null) {
            char[] newC = new char[len];
            char last = 0;
            for (int i = 0; i < len; i++) {
                // Each output char is twice the table char, plus one where the matching byte is 1,
                // minus the previous output char.
                if (b[i] == (byte) 1) {
                    newC[i] = (char) ((c[i] << 1) + 1 - last);
                } else {
                    newC[i] = (char) ((c[i] << 1) - last);
                }
                last = newC[i];
            }
            c = newC;
        }
        // Rotates left by shift: with len 5 and shift 2, abcde becomes cdeab.
        if (shift > 0) {
            char[] newC = new char[len];
            System.arraycopy(c, 0, newC, 0, len);
            System.arraycopy(newC, 0, c, len
                    - shift, shift);
            System.arraycopy(newC, shift, c, 0, len
                    - shift);
        }
        if (invert) {
            char[] nc = new char[len];
            int offset2 = 0;
            while (offset2 < len) {
                nc[offset2] = c[len - offset2 - 1];
                ++offset2;
            }
            c = nc;
        }
        if (add > 0) {
            for (int i = 0; i < len; ++i) {
                c[i] -= key[2];
            }
        }
        String ret = new String(c);
        return ret;
    }

    private static char[] table = {};
}
