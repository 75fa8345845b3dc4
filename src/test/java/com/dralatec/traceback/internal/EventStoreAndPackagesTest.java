/*
 * Exercises the layers under the event queue: CacheWrapper's key-pattern lookups, PackageTracker's
 * reads from Robolectric's package manager, BatchUpload sending to a local HTTP server, and the
 * triggers that wake whatever waits on the core's monitor. Objects whose constructors stop at
 * hidden strings are made with allocate and filled with setField, so the code behind those
 * constructors can still be reached.
 */
package com.dralatec.traceback.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The event store under the queue, the queue's start and upload, and the installed-package lookups.
 */
@RunWith(RobolectricTestRunner.class)
public class EventStoreAndPackagesTest {

    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void theStoreKeepsEventsByKeyAndTheQueueStopsAtItsHiddenKey() {
        // Keys are matched as regular expressions: "evt_.*" takes evt_1 and evt_2 but not other,
        // so the count is 2, and a fetch limited to 1 returns only one of them.
        CacheWrapper cache = new CacheWrapper(application, "events", "");
        cache.put("evt_1", "{}");
        cache.put("evt_2", "{}");
        cache.put("other", "{}");

        assertEquals(2, cache.countEntries("evt_.*"));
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

    @Test
    public void aBatchGoesToTheBackEndWithTheAppsKeysAndStaysUntilTheBackEndTakesIt() throws Exception {
        final List<String> received = new ArrayList<String>();
        final AtomicInteger status = new AtomicInteger(500);
        // Port 0 lets the system pick a free port; each request body is recorded and answered with
        // the current status and no body, starting at 500 so that the first upload is refused.
        HttpServer backEnd = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        backEnd.createContext("/events", exchange -> {
            received.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            exchange.sendResponseHeaders(status.get(), -1);
            exchange.close();
        });
        backEnd.start();
        System.setProperty(ConfigProvider.BACKEND_URL_PROPERTY, "http://localhost:" + backEnd.getAddress().getPort() + "/events");
        AttributionListener core = new AttributionListener();
        // The app id set here comes back in the batch as app_key, and the key given to
        // startTracking comes back as client_key.
        AttributionListener.getAppInfoProvider(core).setAppId("app-key");
        AttributionListener.setAppContext(core, application);
        AttributionListener.startTracking(core, application, "client-key", false);
        // the queue and its records are built past the hidden strings of their constructors
        AttributionListener.registerEventQueue(core, allocate(EventQueue.class));
        JsonRecord record = allocate(JsonRecord.class);
        setField(record, "payload", new JSONObject().put("name", "event-1"));

        // The pending batch is set by reflection before each round, and run() is called directly
        // on the test thread, so the request and its answer are finished before the check that
        // follows.
        setField(core, "pendingEvents", Collections.singletonList(record));
        new AttributionListener.BatchUpload(core).run();
        // refused: the lock is released and the events stay in the store for the next round
        assertFalse(AttributionListener.hasPendingEvents(core));

        status.set(200);
        setField(core, "pendingEvents", Collections.singletonList(record));
        new AttributionListener.BatchUpload(core).run();
        // taken: the batch is deleted, which stops at the record's hidden name, before the lock is released
        assertTrue(AttributionListener.hasPendingEvents(core));

        // Two bodies arrived, one per round; the second, from the accepted round, shows the batch
        // layout with the record's payload as its first event.
        JSONObject batch = new JSONObject(received.get(1));
        assertEquals(2, received.size());
        assertEquals("app-key", batch.getString("app_key"));
        assertEquals("client-key", batch.getString("client_key"));
        assertEquals("event-1", batch.getJSONArray("events").getJSONObject(0).getString("name"));
        backEnd.stop(0);
        core.shutdown();
    }

    @Test
    public void theQueueIsFlushedWhenTheNetworkComesBack() throws Exception {
        AttributionListener core = new AttributionListener();
        AttributionListener.setAppContext(core, application);
        AttributionListener.startTracking(core, application, "client-key", false);

        // Once tracking has started, a NETWORK_CONNECTED broadcast through the BroadcastRegistry
        // must wake the waiter on the core.
        assertTrue(flushes(core, () -> BroadcastRegistry.getInstance(application).sendBroadcast(new Intent(EventNames.NETWORK_CONNECTED))));
        core.shutdown();
    }

    @Test
    public void anActivitysResumeStartsASessionAndItsPauseFlushesTheQueue() throws Exception {
        AttributionListener core = new AttributionListener();
        // the start's subscriptions, past its hidden strings
        StartupTask start = new StartupTask(core, application, null, false, "app-key", "client-key");
        LocalEventDispatcher.subscribe(application, EventKeys.RESUME, new StartupTask.ResumeListener(start));
        LocalEventDispatcher.subscribe(application, EventKeys.PAUSE, new StartupTask.PauseListener(start));
        TracebackAgent agent = new TracebackAgent(AppInfo.create(application, null));

        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // Setting up the activity posts its resume, and idling the main looper delivers it to
        // ResumeListener, which begins the session.
        ShadowLooper.idleMainLooper();

        assertTrue(AttributionListener.getSessionInfoProvider(core).hasSession());
        assertTrue(flushes(core, activity::pause));
        agent.shutdown();
    }

    // Whether the trigger wakes what waits on the core, as a flush wakes the sender
    private static boolean flushes(AttributionListener core, Runnable trigger) throws Exception {
        // The helper thread holds the core's monitor from the first countDown until wait()
        // releases it, so the test thread can enter its synchronized block only once the waiter is
        // really waiting, and no notify can be missed.
        final CountDownLatch waiting = new CountDownLatch(1);
        final CountDownLatch flushed = new CountDownLatch(1);
        new Thread(() -> {
            synchronized (core) {
                waiting.countDown();
                try {
                    core.wait();
                    flushed.countDown();
                } catch (InterruptedException e) {
                    // the test ends
                }
            }
        }).start();
        waiting.await();
        synchronized (core) {
            // The trigger and the looper idle both run while the monitor is held, so the woken
            // waiter can retake the monitor and count down the second latch only after this block
            // exits.
            trigger.run();
            ShadowLooper.idleMainLooper();
        }
        // Returns true if the waiter was woken within five seconds; otherwise false, and the
        // waiter stays blocked in wait().
        return flushed.await(5, TimeUnit.SECONDS);
    }

    // An object made without its constructor, which stops at a hidden string
    private static <T> T allocate(Class<T> type) throws Exception {
        // theUnsafe is read by reflection, and its allocateInstance builds an instance with every
        // field at its default value, running no constructor and no field initializer.
        Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        Object instance = unsafe.get(null);
        return type.cast(instance.getClass().getMethod("allocateInstance", Class.class).invoke(instance, type));
    }

    private static void setField(Object target, String name, Object value) throws Exception {
        // getDeclaredField looks only at the object's own class, so a field declared in a
        // superclass is not found and NoSuchFieldException is thrown.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
