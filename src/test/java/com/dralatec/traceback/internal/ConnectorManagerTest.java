package com.dralatec.traceback.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dralatec.traceback.IAgent;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The core's start of the network connectors.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectorManagerTest {

    @Test
    public void eachNetworkWhoseClassesLoadIsStartedAndStopsAtItsHiddenStrings() {
        Application application = RuntimeEnvironment.getApplication();
        final List<String> failed = new ArrayList<String>();
        IAgent agent = (IAgent) Proxy.newProxyInstance(IAgent.class.getClassLoader(), new Class[]{IAgent.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendErrorForIntegration")) {
                        failed.add((String) args[2]);
                    }
                    return null;
                });
        ConnectorManager manager = new ConnectorManager(application, new FrameViewTracker(), null, null, null, agent);

        manager.connect(application, null, null);

        assertTrue(failed.contains("facebook.FacebookConnector"));
        assertTrue(failed.contains("adcolony.AdColonyConnector"));
        assertTrue(failed.contains("mopub.MoPubConnector"));
        assertEquals(0, manager.getConnectors().size());
    }
}
