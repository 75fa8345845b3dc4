package com.dralatec.traceback.integrations.ironsource;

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
import com.dralatec.traceback.internal.JoinedCore;
import com.ironsource.sdk.controller.ControllerActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IronSourceIntegrationTest {
    private final Application application = RuntimeEnvironment.getApplication();

    // The core creates the entry class; the connector's string table is a hidden string and fails to load (a first
    // load throws its error; a later one, as after the core's start loaded it, names it).
    @Test
    public void startStopsAtTheHiddenStringTable() {
        LinkageError error = assertThrows(LinkageError.class, () -> new IronSourceConnector(application, JoinedCore.agent(application)));
        assertTrue(String.valueOf(error.getCause()).contains(ArrayIndexOutOfBoundsException.class.getName()));
    }

    // The connector's names are hidden strings: a stand-in connector carries the listener. The ad events that it
    // sends reach, through the core as its start joins it, the app's ad listener, the user's ad actions and the
    // core's events.
    @Test
    public void adShownInTheAdActivityIsDisplayedThenClosedToTheAppsAdListener() throws Exception {
        JoinedCore joined = new JoinedCore(application);
        List<JSONObject> heard = new ArrayList<JSONObject>();
        joined.core.setAdListener(heard::add);
        int built = joined.core.getSessionData().getInt("event_count");
        new IronSourceAdListener(new NamedConnector(application, joined.agent));

        Robolectric.buildActivity(Activity.class).setup();
        ActivityController<ControllerActivity> ad = Robolectric.buildActivity(ControllerActivity.class).setup();
        ad.pause().resume();
        JoinedCore.idle(joined.agent);
        ad.pause().stop().destroy();
        JoinedCore.idle(joined.agent);

        assertEquals(2, heard.size());
        assertEquals(LocalEventConsts.EVENT_AD_DISPLAYED, heard.get(0).getString("action"));
        assertEquals(LocalEventConsts.EVENT_AD_CLOSED, heard.get(1).getString("action"));
        assertEquals("ironsource", heard.get(1).getString(LocalEventConsts.EVENT_KEY_INTEGRATION));
        AtomicReference<JSONArray> actions = new AtomicReference<JSONArray>();
        joined.core.getUserAdActions(actions::set);
        assertEquals(new JSONArray(heard).toString(), actions.get().toString());
        assertEquals(built + 2, joined.core.getSessionData().getInt("event_count"));
    }

    // An activity's creation reaches the integrations' subscriptions to it, with the activity first, as AppLovin's
    // and Chartboost's handlers take it (their own subscriptions stop at their listeners' hidden string tables)
    @Test
    public void anActivitysCreationReachesAListenersSubscriptionWithTheActivity() {
        IAgent agent = JoinedCore.agent(application);
        List<Object> created = new ArrayList<Object>();
        new IronSourceAdListener(new NamedConnector(application, agent)).registerForEvent(LocalEventConsts.EVENT_ACTIVITY_CREATED, new LocalEvent() {
            @Override
            public void onEvent(JSONObject data, Object... params) {
                created.add(getParam(0, params));
            }
        });

        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        JoinedCore.idle(agent);

        assertEquals(Collections.singletonList(activity), created);
    }

    static final class NamedConnector extends DralatecConnector {
        NamedConnector(Context context, IAgent agent) {
            super(context, agent);
        }

        @Override
        public String getConnectorName() {
            return "ironsource";
        }

        @Override
        public String getConnectorDisplayName() {
            return "ironSource";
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

        @Override
        public void initialize() {
        }
    }
}
