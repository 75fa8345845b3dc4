/*
 * Puts three entries into a KeyValueStore and checks its key-pattern lookups. The regex event_.*
 * counts both event_ keys but not setting, and a limit of 1 caps findEntries at one result. A
 * removed key reads back as null and drops out of later matches.
 */
package com.dralatec.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyValueStoreTest {

    @Test
    public void findsCountsAndRemovesEntriesByKeyPattern() {
        KeyValueStore store = new KeyValueStore(RuntimeEnvironment.getApplication(), "store", "");
        store.put("event_1", "a");
        store.put("event_2", "b");
        store.put("setting", "c");

        assertEquals(2, store.countEntries("event_.*"));
        assertEquals(1, store.findEntries("event_.*", 1).size());
        store.remove("event_1");
        assertNull(store.getValue("event_1"));
        assertEquals("b", store.findEntries("event_.*").get("event_2"));
    }
}
