package com.dralatec.traceback.integrations.applovin;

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
public class AppLovinConnectorTest {

    // The SDK probe finds the stand-in's AppLovinAd and logs it with a hidden string, where the start stops
    @Test
    public void startStopsAtTheHiddenStringOfTheSdkProbe() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        IAgent agent = createAgent(application);

        assertThrows(ArrayIndexOutOfBoundsException.class, () -> new TracebackAppLovin(application, agent));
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
