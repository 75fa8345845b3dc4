/*
 * Drives an AttributionListener core wired by hand in the order its start uses: the session first,
 * then an EventReporter built from the core's app info, config and session providers, then the
 * EventBus. Settings are read back from the app info provider's JSON, built events are counted
 * through event_count in getSessionData, and after shutdown the test checks that no event is
 * built, no frame callback fires and the handler thread ends.
 */
package com.dralatec.traceback.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The user's settings and the tracked events, in the core wired as its start wires it.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreSettingsAndTrackingTest {

    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void userSettingsGoWithEachEvent() throws Exception {
        AttributionListener core = new AttributionListener();
        core.setUserId("user-1");
        core.addTags(Arrays.asList("a", "b"));
        // Removing "a" after adding "a" and "b" leaves only "b", which is why the tags come back
        // as ["b"].
        core.removeTags(Collections.singletonList("a"));
        core.setUserConsent(true);
        core.overrideCountryCode("FR");
        core.setExtra("extra-1");

        JSONObject app = AttributionListener.getAppInfoProvider(core).toJson();
        assertEquals("user-1", app.getString("user_id"));
        assertEquals("[\"b\"]", app.getJSONArray("tags").toString());
        assertEquals(true, app.getBoolean("user_consent"));
        assertEquals("FR", app.getString("country_code"));
        assertEquals("extra-1", app.getString("extra"));
    }

    @Test
    public void trackedEventsAreBuiltAndStopAtTheQueuesHiddenEnvelope() throws Exception {
        AttributionListener core = new AttributionListener();
        // A track call made before the session, reporter and bus are wired builds nothing, so the
        // count stays at zero.
        core.track(new JSONObject());
        // before the start, nothing is built
        assertEquals(0, core.getSessionData().getInt("event_count"));

        // The session is begun before the reporter that reads it is registered, and the event bus,
        // given no agent here, comes last.
        AttributionListener.getSessionInfoProvider(core).startSession();
        AttributionListener.registerEventReporter(core, new EventReporter(application, null, null,
                AttributionListener.getAppInfoProvider(core), AttributionListener.getConfigProvider(core),
                AttributionListener.getSessionInfoProvider(core)));
        AttributionListener.registerEventBus(core, new EventBus(core, null));
        // A plain event, a purchase and a completed in-app purchase each build one event, taking
        // event_count from 0 to 3.
        core.track(new JSONObject());
        core.trackPurchase(new JSONObject());
        core.onInAppPurchaseCompleted("product", 1.5, "EUR");

        // each event is built with the session, then the queue's envelope key is a hidden string
        assertEquals(3, core.getSessionData().getInt("event_count"));
        assertFalse(core.isReady());
        core.shutdown();
        assertFalse(core.isTracking());
    }

    @Test
    public void shutdownUndoesTheStart() throws Exception {
        AttributionListener core = new AttributionListener();
        AttributionListener.getSessionInfoProvider(core).startSession();
        AttributionListener.registerEventReporter(core, new EventReporter(application, null, null,
                AttributionListener.getAppInfoProvider(core), AttributionListener.getConfigProvider(core),
                AttributionListener.getSessionInfoProvider(core)));
        AttributionListener.registerEventBus(core, new EventBus(core, new TracebackAgent(AppInfo.create(application, null))));
        AttributionListener.setAppContext(core, application);
        AttributionListener.startTracking(core, application, "client-key", false);
        final AtomicInteger changes = new AtomicInteger();
        core.addCallback(changes::incrementAndGet);

        core.shutdown();
        // After shutdown, neither a tracked event nor a new activity, which is a frame change, may
        // build an event or reach the callback.
        core.track(new JSONObject());
        Robolectric.buildActivity(Activity.class).setup();
        // The handler thread is read off the core's looper, and joining it for up to five seconds
        // lets it finish exiting before isAlive is checked, so the check does not race the
        // shutdown.
        Thread handlerThread = core.mHandler.getLooper().getThread();
        handlerThread.join(5000);

        assertEquals(0, core.getSessionData().getInt("event_count"));
        assertEquals(0, changes.get());
        assertFalse(handlerThread.isAlive());
    }
}
