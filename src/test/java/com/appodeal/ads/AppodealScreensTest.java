/*
 * Checks, under Robolectric, three things about the ad SDK's screens and receiver.
 * AppodealPackageAddedReceiver turns the added-package broadcast for a tracked package into a
 * single install event. It ignores that broadcast while Appodeal.disabled is set.
 * InterstitialActivity and LoaderActivity both throw while being created. Events are counted
 * against the size of the static EventTracking.executedEvents list taken before each broadcast,
 * because that list is shared by all tests and is never cleared here.
 */
package com.appodeal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.appodeal.ads.utils.PackageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppodealScreensTest {

    @Test
    public void anAddedTrackedPackageBecomesAnInstallEventAndOthersDoNot() {
        // The package has to be registered as tracked before the broadcast, or even the matching
        // install would add no event.
        PackageUtils.addTrackedPackage("com.example.game");
        AppodealPackageAddedReceiver receiver = new AppodealPackageAddedReceiver();
        int before = EventTracking.executedEvents.size();

        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        // An added package that was never tracked, and then a removal of the tracked one, are the
        // cases that must add nothing: three broadcasts, so the count is expected to grow from
        // before to before + 1.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game")));

        assertEquals(before + 1, EventTracking.executedEvents.size());
        // Index before is the first event appended during this test, because older events sit
        // below it.
        EventTracking event = EventTracking.executedEvents.get(before);
        assertEquals("install", event.eventName);
        assertEquals("com.example.game", event.packageName);
        assertEquals(-1, event.adType);
    }

    @Test
    public void aDisabledSdkIgnoresAddedPackages() {
        PackageUtils.addTrackedPackage("com.example.game");
        int before = EventTracking.executedEvents.size();
        // The flag is static, so the finally below resets it even if onReceive throws; otherwise
        // every later test would run against a disabled SDK.
        Appodeal.disabled = true;
        try {
            new AppodealPackageAddedReceiver().onReceive(RuntimeEnvironment.getApplication(),
                    new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        } finally {
            Appodeal.disabled = false;
        }
        assertEquals(before, EventTracking.executedEvents.size());
    }

    @Test
    public void theSignatureCheckStopsBothScreensBeforeTheyOpen() {
        Intent show = new Intent(RuntimeEnvironment.getApplication(), InterstitialActivity.class).putExtra("requestId", 3);
        // Even with a request id in the intent, creating the interstitial is expected to throw, so
        // it fails inside create rather than later.
        assertThrows(RuntimeException.class, () -> Robolectric.buildActivity(InterstitialActivity.class, show).create());
        assertThrows(RuntimeException.class, () -> Robolectric.buildActivity(LoaderActivity.class).create());
        // A loader that failed in create must not be left behind in the static loaderActivity
        // field.
        assertTrue(Appodeal.loaderActivity == null);
    }
}
