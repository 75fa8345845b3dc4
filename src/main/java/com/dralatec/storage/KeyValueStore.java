/*
 * Keeps string values in a private SharedPreferences file chosen by name at construction. put and
 * remove commit each change before returning. findEntries walks every stored entry and keeps those
 * whose value is a String and whose whole key matches the regex. countEntries reuses that search,
 * and every method is synchronized on the instance.
 */
package com.dralatec.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * A named store of string values on the device, searched by a regular expression over the keys.
 */
public final class KeyValueStore {

    private final SharedPreferences preferences;

    public KeyValueStore(Context context, String name, String secret) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public synchronized void put(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public synchronized String getValue(String key) {
        return preferences.getString(key, null);
    }

    public synchronized void remove(String key) {
        preferences.edit().remove(key).commit();
    }

    public synchronized HashMap<String, String> findEntries(String nameRegex) {
        return findEntries(nameRegex, Integer.MAX_VALUE);
    }

    /**
     * String.matches must match the whole key, so "ad_.*" keeps "ad_1" but "ad" does not keep
     * "bad". Non-string values are skipped even when the key matches. The size check runs before
     * each entry, so maxAmount 0 returns an empty map, and which entries fill the limit follows
     * the map's iteration order.
     */
    public synchronized HashMap<String, String> findEntries(String nameRegex, int maxAmount) {
        HashMap<String, String> found = new HashMap<String, String>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (found.size() >= maxAmount) {
                break;
            }
            if (entry.getKey().matches(nameRegex) && entry.getValue() instanceof String) {
                found.put(entry.getKey(), (String) entry.getValue());
            }
        }
        return found;
    }

    /**
     * Builds the full map of matches only to take its size.
     */
    public synchronized int countEntries(String nameRegex) {
        return findEntries(nameRegex).size();
    }
}
