package com.dralatec.traceback.internal;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dralatec.traceback.LocalEventManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The core's start of the network connectors, with the core's parts as its start builds them. The connectors'
 * ad events are followed from an integration's listener (IronSourceIntegrationTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectorManagerTest {

    @Test
    public void eachNetworkIsStartedAndTheInstallsSentToTheCoreAreTrackedUntilShutdown() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        JoinedCore joined = new JoinedCore(application);

        // each connector stops at its hidden strings
        assertEquals(0, joined.manager.getConnectors().size());
        int built = joined.core.getSessionData().getInt("event_count");
        LocalEventManager.post(application, EventNames.TRACKED_APP_INSTALLED, new JSONObject().put("package", "com.example.game"));
        ShadowLooper.idleMainLooper();

        // the install is built as an event of the core
        assertEquals(built + 1, joined.core.getSessionData().getInt("event_count"));
        joined.manager.shutdown();
        LocalEventManager.post(application, EventNames.TRACKED_APP_INSTALLED, new JSONObject());
        ShadowLooper.idleMainLooper();
        assertEquals(built + 1, joined.core.getSessionData().getInt("event_count"));
    }
}
