package com.dralatec.traceback.internal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.LocalEventManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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

    // A connector's touch listener hears, on the connector's thread, the touch as it was, though the framework
    // reuses the event once its dispatch ends
    @Test
    public void aReplacedTouchListenerHearsTheTouchAsItWasAfterTheEventIsReused() {
        Application application = RuntimeEnvironment.getApplication();
        IAgent agent = JoinedCore.agent(application);
        List<Float> heard = new ArrayList<Float>();
        View view = new View(application);
        new ConnectorAdListener(new Connector(application, agent)) {
            public void setupListeners() {}
            public void register() {}
            public void destroy() {}
        }.replaceOnTouchListener(view, (v, event) -> heard.add(event.getX()));
        shadowOf(agent.getConnectorHandler().getLooper()).pause();

        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0);
        view.dispatchTouchEvent(down);
        down.setLocation(99, 99);
        JoinedCore.idle(agent);

        assertEquals(Collections.singletonList(10f), heard);
    }

    static final class Connector extends DralatecConnector {
        Connector(Context context, IAgent agent) { super(context, agent); }
        public String getConnectorName() { return "test"; }
        public String getConnectorDisplayName() { return "Test"; }
        public String getConnectorVersion() { return "1"; }
        public String getSdkVersion() { return "1"; }
        public String getMinSdkVersion() { return "1"; }
        public String getMaxSdkVersion() { return "1"; }
        public String getMinAgentVersion() { return "1"; }
        public void initialize() {}
    }
}
