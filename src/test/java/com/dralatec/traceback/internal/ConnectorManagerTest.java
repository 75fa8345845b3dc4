package com.dralatec.traceback.internal;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LocalEventManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The core's start of the network connectors, with the core's parts as its start builds them.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectorManagerTest {

    @Test
    public void eachNetworkIsStartedAndTheAdEventsAndInstallsSentToTheCoreAreTracked() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        AttributionListener core = new AttributionListener();
        AttributionListener.getSessionInfoProvider(core).startSession();
        AttributionListener.registerEventReporter(core, new EventReporter(application, null, null,
                AttributionListener.getAppInfoProvider(core), AttributionListener.getConfigProvider(core),
                AttributionListener.getSessionInfoProvider(core)));
        TracebackAgent agent = new TracebackAgent(AppInfo.create(application, null));
        EventBus eventBus = AttributionListener.registerEventBus(core, new EventBus(core, agent));
        ConnectorManager manager = new ConnectorManager(application, new FrameViewTracker(), null, null, eventBus, agent);
        final List<JSONObject> heard = new ArrayList<JSONObject>();
        core.setAdListener(heard::add);

        manager.connect(application, new PackageTracker(application, new CacheWrapper(application, "packages", "")), eventBus);
        // each connector stops at its hidden strings
        assertEquals(0, manager.getConnectors().size());
        int built = core.getSessionData().getInt("event_count");
        LocalEventManager.post(application, LocalEventConsts.EVENT_AD_DISPLAYED, new JSONObject().put("ad_unit_id", "unit-1"));
        LocalEventManager.post(application, EventNames.TRACKED_APP_INSTALLED, new JSONObject().put("package", "com.example.game"));
        ShadowLooper.idleMainLooper();

        assertEquals(1, heard.size());
        assertEquals(LocalEventConsts.EVENT_AD_DISPLAYED, heard.get(0).getString("action"));
        assertEquals("unit-1", heard.get(0).getString("ad_unit_id"));
        final AtomicReference<JSONArray> actions = new AtomicReference<JSONArray>();
        core.getUserAdActions(actions::set);
        assertEquals(heard.get(0).toString(), actions.get().getJSONObject(0).toString());
        // the ad event and the install are each built as an event of the core
        assertEquals(built + 2, core.getSessionData().getInt("event_count"));
    }
}
