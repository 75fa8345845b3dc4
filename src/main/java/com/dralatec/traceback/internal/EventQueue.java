/*
 * Stores JSON event records as text in a CacheWrapper, each under this queue's prefix joined with
 * the record's name, and counts, reads and removes them through keys built on that same prefix.
 * saveEvent writes a record's payload while the prefixed count is within maxSize, loadEvents turns
 * up to a requested number of stored values back into JsonRecord objects, and deleteEvent removes
 * one by name. The enabled flag is set from the stored count at construction and cleared after
 * each write. Log text, log tags and envelope field names come from decodeChars.
 */
package com.dralatec.traceback.internal;

import android.text.TextUtils;

import com.dralatec.traceback.LogUtils;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventQueue {
    private String prefix = "";
    private CacheWrapper store;
    private boolean pending = false;
    private int maxSize = 0;
    private String tag = "";
    private boolean enabled = true;

    public EventQueue(String tag, String prefix, CacheWrapper store) {
        this(tag, prefix, store, (byte) 0);
    }

    private EventQueue(String tag, String prefix, CacheWrapper store, byte unused) {
        this.prefix = prefix;
        // saveEvent checks this cap with <=, so with 10000 entries stored one more write still
        // passes, giving 10001.
        this.maxSize = 10000;
        this.tag = tag;
        this.store = store;

        String key = decodeChars('\uf80b', 1, 12);
        key = key.intern();
        // Enabled only when the store reports no entries under the prefixed key, so a store that
        // already holds 3 entries starts disabled.
        setEnabled(this.store.countEntries(this.prefix + key) <= 0);
    }


    private synchronized void setEnabled(boolean enabled) {
        int i = tickCount;
        i += 117;
        tickIndex = (i % 128);
        this.enabled = enabled;
        if (i % 2 == 0) {
            ((EventQueue) null).superHashCode();
        }
    }

    /**
     * Builds the log tag used by loadEvents and saveEvent from a decoded 21-character string, then
     * the tag field, then one decoded character.
     */
    private String buildStorageKey() {
        String str = decodeChars('\0', 21, 115);
        str = str.intern();
        str = str + tag + decodeChars('\0', 1, 136).intern();

        int i = tickCount;
        i += 63;
        tickIndex = (i % 128);
        if (i % 2 == 0) {
            ((EventQueue) null).superHashCode();
        }

        return str;
    }

    public final int count() {
        String key = decodeChars('\uf80b', 1, 12).intern();
        int i = this.store.countEntries(prefix + key);

        int j = tickCount;
        j += 15;
        tickIndex = (j % 128);

        return i;
    }

    /**
     * Fetches up to maxCount stored values and parses each into a JsonRecord. When the fetch finds
     * nothing it returns null, not an empty queue, so callers must check for null.
     */
    public final Queue<JsonRecord> loadEvents(int maxCount) {
        Queue<JsonRecord> events = null;
        String key = decodeChars('\uf80b', 1, 12).intern();
        AbstractMap map = this.store.fetchEntries(prefix + key, maxCount);
        int i;
        if (map.size() != 0) {
            // The PriorityQueue orders records by how JsonRecord compares, not by the order the
            // store returned them.
            events = new PriorityQueue<>();
            Iterator iterator = map.values().iterator();
            i = tickIndex;
            i += 35;
            tickCount = (i % 128);

            while (iterator.hasNext()) {
                String val = (String) iterator.next();
                try {
                    JSONObject json = new JSONObject(val);
                    events.add(new JsonRecord(json, true));
                } catch (Exception e) {
                    String tag = buildStorageKey();
                    String text = decodeChars('\ud4af', 44, 13);
                    text = text.intern();
                    text = text + val;
                    LogUtils.LogError(tag, text);
                    continue;
                }
                i = tickCount;
                i += 31;
                tickIndex = i % 128;
            }

            i = tickCount;
            i += 95;
            tickIndex = (i % 128);
            if (i % 2 == 0) {
                int trap = 96 / 0;
            }
            return events;
        }

        i = tickCount;
        i += 81;
        tickIndex = (i % 128);
        if (i % 2 == 0) {
            setEnabled(false);
        } else {
            setEnabled(true);
        }
        return events;
    }

    /**
     * Removes the entry keyed by prefix plus the record's name, which is the same key saveEvent
     * wrote, so the name must not change between save and delete.
     */
    public final void deleteEvent(JsonRecord evt) {
        String key = evt.getName();
        this.store.remove(prefix + key);

        int i = tickIndex;
        i += 73;
        tickCount = (i % 128);
        if (i % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }


    public final void saveEvent(JsonRecord evt) {
        int i = this.store.countEntries(prefix + decodeChars('\uf80b', 1, 12).intern());
        // Over the cap the event is dropped without any log entry.
        if (i <= maxSize) {
            String str = evt.getPayload().toString();
            LogUtils.LogDebug(buildStorageKey(), decodeChars('\ud683', 14, 57).intern(), str);

            String key = evt.getName();
            key = this.prefix + key;
            // The key can only be empty when both prefix and name are empty. Such a record is
            // logged as an error and not stored.
            if (TextUtils.isEmpty(key)) {
                int j = tickIndex;
                j += 61;
                tickCount = (j % 128);
                LogUtils.LogError(buildStorageKey(), decodeChars('\0', 44, 71).intern());
                return;
            }
            this.store.put(key, str);
            // A successful write clears enabled, matching the constructor's rule that a non-empty
            // store means disabled.
            setEnabled(false);
        }

        int j = tickCount;
        j += 103;
        tickIndex = (j % 128);
        if (j % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    // Invoked on a null reference as a deliberate failure path.
    private int superHashCode() {
        return super.hashCode();
    }

    private static char[] keyChars = {};
    private static long keySeed = 3565426189651084516L;
    private static int tickCount = 0;
    private static int tickIndex = 1;

    /**
     * Builds chunk characters from keyChars starting at offset order, each XORed with its index
     * times keySeed and with key, then narrowed to a char.
     */
    private static String decodeChars(char key, int chunk, int order) {
        char[] arrayOfChar = new char[chunk];
        int i = 0;
        while (i < chunk) {
            int j = tickIndex;
            j += 93;
            tickCount = (j % 128);
            if (j % 2 != 0) {
                arrayOfChar[i] = (char) (int) (keyChars[order % i] * (i * keySeed) - key);
                i += 83;
            } else {
                arrayOfChar[i] = (char) (int) (keyChars[order + i] ^ i * keySeed ^ key);
                i++;
            }

            int k = tickCount;
            k += 93;
            tickIndex = k % 128;
        }
        return new String(arrayOfChar);
    }

    /**
     * Wraps a payload in a new object with two decoded field names. The first holds a fresh random
     * UUID string, so each envelope gets a different id, and the second holds the payload.
     */
    public static JSONObject createEnvelope(JSONObject payload) throws JSONException {
        JSONObject envelope = new JSONObject();
        String str1 = decodeChars('\0', 4, 0).intern();
        envelope.put(str1, UUID.randomUUID().toString());
        String str2 = decodeChars('\0', 8, 4).intern();
        envelope.put(str2, payload);
        int i = tickIndex + 81;
        tickCount = (i % 128);
        return envelope;
    }
}
