package com.dralatec.traceback.integrations.admob;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dralatec.traceback.IAgent;

import java.lang.reflect.Proxy;
import java.nio.BufferUnderflowException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdMobIntegrationTest {

    // The core creates the connector; its string table is a hidden string and fails to load, so no
    // AdMob integration (banner, DFP, native express, native, interstitial) can start.
    @Test
    public void startStopsAtTheHiddenStringTable() {
        IAgent agent = (IAgent) Proxy.newProxyInstance(IAgent.class.getClassLoader(), new Class[]{IAgent.class},
                (proxy, method, args) -> null);
        try {
            new AdMobConnector(RuntimeEnvironment.getApplication(), agent);
            fail();
        } catch (ExceptionInInitializerError e) {
            assertTrue(e.getCause() instanceof BufferUnderflowException);
        }
    }
}
