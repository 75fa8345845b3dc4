package com.dralatec.traceback.integrations.amazonads;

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
import com.amazon.device.ads.AdActivity;

import java.nio.BufferUnderflowException;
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
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AmazonAdsIntegrationTest {
    private final List<String> events = new ArrayList<String>();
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

    // The core creates the entry class; the connector's string table is a hidden string and fails to load.
    @Test
    public void startStopsAtTheHiddenStringTable() {
        try {
            new TracebackAmazonAds(RuntimeEnvironment.getApplication(), agent());
            fail();
        } catch (ExceptionInInitializerError e) {
            assertTrue(e.getCause() instanceof BufferUnderflowException);
        }
    }

    // The connector's names are hidden strings: a stand-in connector carries the listener.
    @Test
    public void adShownInTheAdActivityIsDisplayedThenClosed() {
        new AmazonAdListener(new NamedConnector(RuntimeEnvironment.getApplication(), agent()));

        Robolectric.buildActivity(Activity.class).setup();
        ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class).setup();
        ad.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());

        ad.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[amazon 2, amazon 2]", events.toString());
    }

    static IAgent agent() {
        final Handler handler = new Handler(Looper.getMainLooper());
        return (IAgent) Proxy.newProxyInstance(IAgent.class.getClassLoader(), new Class[]{IAgent.class},
                (proxy, method, args) -> method.getReturnType() == Handler.class ? handler : method.getReturnType() == boolean.class ? false : null);
    }

    static final class NamedConnector extends DralatecConnector {
        NamedConnector(Context context, IAgent agent) {
            super(context, agent);
        }

        @Override
        public String getConnectorName() {
            return "amazon";
        }

        @Override
        public String getConnectorDisplayName() {
            return "Amazon";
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
