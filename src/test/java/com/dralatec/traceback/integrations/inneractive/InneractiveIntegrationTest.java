/*
 * Tests the Inneractive integration in two cases. Creating TracebackInneractive throws a
 * StringIndexOutOfBoundsException. AdStateListener, built on a connector with fixed names, notices
 * the SDK's full-screen ad activity and hands work to the connector's handler thread, yet no
 * displayed or closed event reaches the recorder. The recorder is registered for both events
 * before each test and removed after it, because LocalEventManager keeps its handlers in a static
 * registry shared by all tests.
 */
package com.dralatec.traceback.integrations.inneractive;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LocalEventManager;
import com.dralatec.traceback.internal.JoinedCore;
import com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InneractiveIntegrationTest {
    private final Application application = RuntimeEnvironment.getApplication();
    private final IAgent agent = JoinedCore.agent(application);
    private final List<String> events = new ArrayList<String>();
    private final LocalEvent recorder = new LocalEvent() {
        @Override
        public void onEvent(JSONObject data, Object... params) {
            // Each event is written as its integration name and ad type joined by a space, for
            // example inneractive 2.
            events.add(data.optString(EVENT_KEY_INTEGRATION) + " " + data.optInt(EVENT_KEY_AD_TYPE));
        }
    };

    @Before
    public void registerRecorder() {
        LocalEventManager.register(application, LocalEventConsts.EVENT_AD_DISPLAYED, recorder);
        LocalEventManager.register(application, LocalEventConsts.EVENT_AD_CLOSED, recorder);
    }

    @After
    public void unregisterRecorder() {
        LocalEventManager.unregister(application, recorder);
    }

    // The core creates the entry class; it looks for the SDK's ad manager classes and logs the result
    // with hidden strings, which fail.
    @Test
    public void startStopsAtTheHiddenLogStrings() {
        assertThrows(StringIndexOutOfBoundsException.class, () -> new TracebackInneractive(application, agent));
    }

    // The connector's names are hidden strings: a stand-in connector carries the listener. The full screen
    // ad is seen and handed to the connector's thread, where its event data starts with the SDK's app id; the
    // strings of that lookup and the event's keys are hidden strings, so no event is sent.
    @Test
    public void fullscreenAdIsSeenUpToItsHiddenEventKeys() {
        new AdStateListener(new NamedConnector(application, agent));
        // The connector's handler looper is paused so anything posted to it stays queued; isIdle
        // then tells whether the listener handed work over.
        Looper connectorThread = agent.getConnectorHandler().getLooper();
        shadowOf(connectorThread).pause();

        Robolectric.buildActivity(Activity.class).setup();
        ShadowLooper.idleMainLooper();
        // A plain activity, even after the main looper has run, must leave the connector's queue
        // empty; only the full-screen ad hands work over.
        assertTrue(shadowOf(connectorThread).isIdle());
        Robolectric.buildActivity(InneractiveFullscreenAdActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // After the full-screen activity is set up and the main looper runs, the connector's queue
        // holds that work.
        assertFalse(shadowOf(connectorThread).isIdle());
        // idle runs the queued work; the event list staying empty afterwards shows that no
        // displayed or closed event was sent.
        JoinedCore.idle(agent);
        assertTrue(events.isEmpty());
    }

    /**
     * Returns fixed names and version values and has an empty initialize, so AdStateListener can
     * be built without running a real connector's start; inneractive is the integration name any
     * recorded event would carry.
     */
    static final class NamedConnector extends DralatecConnector {
        NamedConnector(Context context, IAgent agent) {
            super(context, agent);
        }

        @Override
        public String getConnectorName() {
            return "inneractive";
        }

        @Override
        public String getConnectorDisplayName() {
            return "Inneractive";
        }

        @Override
        public String getConnectorVersion() {
            return "2.0.1";
        }

        @Override
        public String getSdkVersion() {
            return "7.1.6";
        }

        @Override
        public String getMinSdkVersion() {
            return "7.1.0";
        }

        @Override
        public String getMaxSdkVersion() {
            return "7.1.6";
        }

        @Override
        public String getMinAgentVersion() {
            return "3.0.0";
        }

        @Override
        public void initialize() {
        }
    }
}
