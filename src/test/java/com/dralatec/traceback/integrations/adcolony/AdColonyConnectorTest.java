package com.dralatec.traceback.integrations.adcolony;

import android.app.Activity;
import android.app.Application;

import com.dralatec.traceback.IAgent;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class AdColonyConnectorTest {

    // The connector is created; initialize stops at the hidden strings of the web view script, before the listener is added
    @Test
    public void initializeStopsAtTheHiddenStringOfTheWebViewScript() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        AdColonyConnector connector = new AdColonyConnector(application, createAgent(application));

        assertThrows(ArrayIndexOutOfBoundsException.class, connector::initialize);
    }

    // The core's agent, as the core hands it to the connectors it starts
    private static IAgent createAgent(Application application) throws Exception {
        Class<?> appInfoClass = Class.forName("com.dralatec.traceback.internal.AppInfo");
        Method create = appInfoClass.getDeclaredMethod("create", Application.class, Activity.class);
        create.setAccessible(true);
        Constructor<?> agentConstructor = Class.forName("com.dralatec.traceback.internal.TracebackAgent").getDeclaredConstructor(appInfoClass);
        agentConstructor.setAccessible(true);
        return (IAgent) agentConstructor.newInstance(create.invoke(null, application, null));
    }
}
