package com.dralatec.traceback.integrations.inneractive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LocalEventManager;
import com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity;

import java.lang.reflect.Proxy;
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
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InneractiveIntegrationTest {
    private final List<String> events = new ArrayList<String>();
    private final List<String> calls = new ArrayList<String>();
    private final LocalEvent recorder = new LocalEvent() {
        @Override
        public void onEvent(JSONObject data, Object... params) {
            events.add(data.optString(EVENT_KEY_INTEGRATION) + " " + data.optInt(EVENT_KEY_AD_TYPE));
        }
    };

    @Before
    public void registerRecorder() {
        LocalEventManager.register(RuntimeEnvironment.getApplication(), LocalEventConsts.EVENT_AD_DISPLAYED, recorder);
        LocalEventManager.register(RuntimeEnvironment.getApplication(), LocalEventConsts.EVENT_AD_CLOSED, recorder);
    }

    @After
    public void unregisterRecorder() {
        LocalEventManager.unregister(RuntimeEnvironment.getApplication(), recorder);
    }

    // The core creates the entry class; it looks for the SDK's ad manager classes and logs the result
    // with hidden strings, which fail.
    @Test
    public void startStopsAtTheHiddenLogStrings() {
        try {
            new TracebackInneractive(RuntimeEnvironment.getApplication(), agent(calls));
            fail();
        } catch (StringIndexOutOfBoundsException e) {
            assertEquals("[isProde]", calls.toString());
        }
    }

    // The connector's names are hidden strings: a stand-in connector carries the listener. The full screen
    // ad is seen and its event data starts with the SDK's app id, looked up through the agent; the strings
    // of that lookup and the event's keys are hidden strings, so no event is sent.
    @Test
    public void fullscreenAdIsSeenUpToItsHiddenEventKeys() {
        new AdStateListener(new NamedConnector(RuntimeEnvironment.getApplication(), agent(calls)));

        Robolectric.buildActivity(Activity.class).setup();
        assertEquals("[]", calls.toString());
        Robolectric.buildActivity(InneractiveFullscreenAdActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[getMainHandler, getConnectorHandler, createFieldDefBuilder]", calls.toString());
        assertTrue(events.isEmpty());
    }

    static IAgent agent(final List<String> calls) {
        final Handler handler = new Handler(Looper.getMainLooper());
        return (IAgent) Proxy.newProxyInstance(IAgent.class.getClassLoader(), new Class[]{IAgent.class}, (proxy, method, args) -> {
            calls.add(method.getName());
            return method.getReturnType() == Handler.class ? handler : method.getReturnType() == boolean.class ? false : null;
        });
    }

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
