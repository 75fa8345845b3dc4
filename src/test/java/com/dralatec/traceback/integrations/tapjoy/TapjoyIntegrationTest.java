/*
 * Checks the Tapjoy integration under Robolectric by driving a TJAdUnitActivity through its
 * lifecycle and watching the local events that result. A recorder is registered for the displayed
 * and closed ad events before each test and removed after it. It turns each event into an
 * "integration adType" string, so one list comparison checks both the order and the content. The
 * agent comes from JoinedCore, and JoinedCore.idle is called after each lifecycle step so that
 * queued event work has run before anything is asserted.
 */
package com.dralatec.traceback.integrations.tapjoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LocalEventManager;
import com.dralatec.traceback.internal.JoinedCore;
import com.tapjoy.TJAdUnitActivity;

import java.io.UnsupportedEncodingException;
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
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TapjoyIntegrationTest {
    /**
     * The shared Robolectric application, which is also the key every LocalEventManager
     * registration and removal in this class is made against.
     */
    private final Application application = RuntimeEnvironment.getApplication();
    private final IAgent agent = JoinedCore.agent(application);
    /**
     * Filled only by the recorder, and asserted after each lifecycle step.
     */
    private final List<String> events = new ArrayList<String>();
    private final LocalEvent recorder = new LocalEvent() {
        @Override
        public void onEvent(JSONObject data, Object... params) {
            // A displayed event from the named connector becomes "tapjoy 2". optString and optInt
            // fall back to "" and 0, so an event missing either key shows up as " 0" and not as an
            // exception.
            events.add(data.optString(EVENT_KEY_INTEGRATION) + " " + data.optInt(EVENT_KEY_AD_TYPE));
        }
    };

    @Before
    public void registerRecorder() {
        // Both registrations use the same recorder, so displayed and closed events land in one
        // list in the order they arrive.
        LocalEventManager.register(application, LocalEventConsts.EVENT_AD_DISPLAYED, recorder);
        LocalEventManager.register(application, LocalEventConsts.EVENT_AD_CLOSED, recorder);
    }

    @After
    public void unregisterRecorder() {
        // Runs after every test so this instance's recorder stops receiving events once its test
        // is over.
        LocalEventManager.unregister(application, recorder);
    }

    // The core creates the entry class; the connector's string table under it is a hidden string and fails to
    // load (a first load throws the table's error; a later one, as after the core's start loaded it, names it).
    @Test
    public void startStopsAtTheHiddenStringTable() {
        assertThrows(LinkageError.class, () -> new TracebackTapjoy(application, agent));
        LinkageError error = assertThrows(LinkageError.class, () -> new TapjoyConnector(application, agent));
        // String.valueOf turns a null cause into "null", so a missing cause fails the assertion
        // instead of throwing a NullPointerException.
        assertTrue(String.valueOf(error.getCause()).contains(UnsupportedEncodingException.class.getName()));
    }

    // The connector's names are hidden strings: a stand-in connector carries the listener.
    @Test
    public void adShownInTheAdUnitActivityIsDisplayedThenClosed() {
        // The listener is not kept; building it against the connector is what hooks it up.
        new TapjoyAdListener(new NamedConnector(application, agent));

        // A plain activity is set up first so the ad activity opens on top of an existing one.
        Robolectric.buildActivity(Activity.class).setup();
        ActivityController<TJAdUnitActivity> ad = Robolectric.buildActivity(TJAdUnitActivity.class).setup();
        // Pausing and resuming again must not add a second displayed event; the count of 1 below
        // checks exactly that.
        ad.pause().resume();
        JoinedCore.idle(agent);
        assertEquals(1, events.size());

        ad.pause().stop().destroy();
        JoinedCore.idle(agent);
        // The destroy adds the closed event. Both entries read "tapjoy 2" because the integration
        // name comes from NamedConnector's getConnectorName.
        assertEquals("[tapjoy 2, tapjoy 2]", events.toString());
    }

    /**
     * A connector whose identity methods return fixed strings. Its initialize does nothing, so
     * constructing it sets up no SDK hooks of its own.
     */
    static final class NamedConnector extends DralatecConnector {
        NamedConnector(Context context, IAgent agent) {
            super(context, agent);
        }

        @Override
        public String getConnectorName() {
            return "tapjoy";
        }

        @Override
        public String getConnectorDisplayName() {
            return "Tapjoy";
        }

        @Override
        public String getConnectorVersion() {
            return "3.0.1";
        }

        @Override
        public String getSdkVersion() {
            return "11.12.2";
        }

        @Override
        public String getMinSdkVersion() {
            return "11.8.0";
        }

        @Override
        public String getMaxSdkVersion() {
            return "12.0.0";
        }

        @Override
        public String getMinAgentVersion() {
            return "3.0.4";
        }

        /**
         * Left empty so that only the listener built in the test reacts to activities.
         */
        @Override
        public void initialize() {
        }
    }
}
