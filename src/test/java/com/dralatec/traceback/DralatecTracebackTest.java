/*
 * Drives the DralatecTraceback singleton through its public calls, as an app would: start-up,
 * cross-promotion events with their listener, and the asynchronous advertising-id lookup.
 * getInstance hands back one shared object, so shutDown stops it after every test to keep one
 * test's state from reaching the next. Work done on other threads is awaited with a fixed sleep,
 * not a signal, so each result is read only after that pause.
 */
package com.dralatec.traceback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The public calls, made through {@link DralatecTraceback} as an app makes them.
 */
@RunWith(RobolectricTestRunner.class)
public class DralatecTracebackTest {

    /**
     * Every test uses this one shared instance; the casts below show it is a
     * DralatecTracebackImpl.
     */
    private final DralatecTraceback traceback = DralatecTraceback.getInstance();

    @After
    public void shutDown() {
        traceback.shutdown();
    }

    @Test
    public void initializeStartsOnItsOwnThreadAndStopsAtTheFirstHiddenString() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        traceback.initialize(activity, "app-key", "client-key");
        // initialize returns before its work is done; the pause gives the start's own thread time
        // to run before the flags are read.
        waitForOtherThreads();

        // the start's thread decodes a hidden string first, so it never reaches setReady
        assertFalse(((com.dralatec.traceback.internal.DralatecTracebackImpl) traceback).isReady());
        assertFalse(((com.dralatec.traceback.internal.DralatecTracebackImpl) traceback).isTracking());
    }

    @Test
    public void crossPromotionEventsReachTheAdListenerAndTheUserAdActions() throws Exception {
        final List<JSONObject> heard = new ArrayList<JSONObject>();
        // The listener only collects each JSON event it is handed, in the order it hears them.
        traceback.setAdListener(heard::add);

        traceback.onCrossPromotionAdDisplayed("ad", Advertising.AdType.INTERSTITIAL, "campaign-1");
        traceback.onCrossPromotionAdClicked("ad", Advertising.AdType.INTERSTITIAL, "campaign-1");

        assertEquals(2, heard.size());
        assertEquals("campaign-1", heard.get(1).getString("campaign_id"));
        final AtomicReference<JSONArray> actions = new AtomicReference<JSONArray>();
        traceback.getUserAdActions(actions::set);
        // The displayed event is expected second from the end of the user's actions, with the
        // click after it; toString is compared because JSONObject has no content-based equals.
        assertEquals(heard.get(0).toString(), actions.get().getJSONObject(actions.get().length() - 2).toString());
    }

    @Test
    public void advertisingIdComesFromPlayServicesOnTheMainThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        final AtomicReference<Thread> deliveredOn = new AtomicReference<Thread>();
        final AtomicReference<String> uid = new AtomicReference<String>();
        traceback.getGAIDWithFallbackAsync(activity, id -> {
            uid.set(id);
            deliveredOn.set(Thread.currentThread());
        });
        // the id is asked for on its own thread, and comes back on the main one
        for (int tries = 0; tries < 50 && uid.get() == null; tries++) {
            // Each round waits for the lookup thread, then runs the main looper so a posted
            // callback can fire; at most 50 rounds of 300 ms gives up after about 15 seconds.
            waitForOtherThreads();
            ShadowLooper.idleMainLooper();
        }

        // The expected id is read straight from Play Services, so the callback must deliver that
        // id and not the device-1 ANDROID_ID put into settings above.
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(activity).getId(), uid.get());
        // Robolectric runs the test on the main thread, so a match with the current thread shows
        // the callback was delivered on the main looper.
        assertSame(Thread.currentThread(), deliveredOn.get());
    }

    private static void waitForOtherThreads() throws InterruptedException {
        Thread.sleep(300);
    }
}
