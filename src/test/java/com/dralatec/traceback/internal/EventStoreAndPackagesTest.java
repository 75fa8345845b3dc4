package com.dralatec.traceback.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The event store under the queue, the queue's start, and the installed-package lookups.
 */
@RunWith(RobolectricTestRunner.class)
public class EventStoreAndPackagesTest {

    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void theStoreKeepsEventsByKeyAndTheQueueStopsAtItsHiddenKey() {
        CacheWrapper cache = new CacheWrapper(application, "events", "");
        cache.put("evt_1", "{}");
        cache.put("evt_2", "{}");
        cache.put("other", "{}");

        assertEquals(2, cache.readInt("evt_.*"));
        assertEquals(1, cache.fetchEntries("evt_.*", 1).size());
        // the queue reads its key prefix from a hidden string as it is built
        assertThrows(RuntimeException.class, () -> new EventQueue("tag", "evt_", cache));
    }

    @Test
    public void installedPackagesAreFoundWithTheirInstallTime() {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.firstInstallTime = 1234L;
        game.applicationInfo = new android.content.pm.ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(application.getPackageManager()).installPackage(game);
        PackageTracker tracker = new PackageTracker(application, new CacheWrapper(application, "packages", ""));

        assertTrue(tracker.isInstalled("com.example.game"));
        assertFalse(tracker.isInstalled("com.example.missing"));
        assertEquals(1234L, tracker.getFirstInstallTime("com.example.game"));
        assertEquals(0L, tracker.getFirstInstallTime("com.example.missing"));
    }
}
