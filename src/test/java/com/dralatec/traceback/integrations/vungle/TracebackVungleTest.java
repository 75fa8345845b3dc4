package com.dralatec.traceback.integrations.vungle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.dralatec.traceback.IAgent;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TracebackVungleTest {

    // Created as the core's connector set-up does: the SDK class is found, then logging it stops at a hidden string
    @Test
    public void creationStopsAtTheHiddenStringOfTheClassCheck() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        IAgent agent = createAgent(application);
        Constructor<?> constructor = Class.forName("com.dralatec.traceback.integrations.vungle.TracebackVungle")
                .getDeclaredConstructor(Context.class, IAgent.class);
        constructor.setAccessible(true);

        InvocationTargetException thrown = assertThrows(InvocationTargetException.class, () -> constructor.newInstance(application, agent));

        assertTrue(agent.isProde());
        assertTrue(thrown.getCause() instanceof ArrayIndexOutOfBoundsException);
        StackTraceElement top = thrown.getCause().getStackTrace()[0];
        assertEquals(VungleConnectorGroup.VungleClassChecker.class.getName(), top.getClassName());
        assertEquals("decodeChars", top.getMethodName());
    }

    // Each SDK's connector stops at the hidden strings of its web view script, before its listener is added
    @Test
    public void initializeOfEachSdkStopsAtItsHiddenString() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        IAgent agent = createAgent(application);

        assertThrows(ArrayIndexOutOfBoundsException.class, new VungleConnector(application, agent)::initialize);
        assertThrows(ArrayIndexOutOfBoundsException.class, new VungleWarrenConnector(application, agent)::initialize);
    }

    // Each SDK's ad listener stops at its hidden strings as it sets up the listener of the SDK's ad activity
    @Test
    public void adListenerOfEachSdkStopsAtItsHiddenString() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        IAgent agent = createAgent(application);

        assertThrows(ArrayIndexOutOfBoundsException.class, () -> new VungleAdInfo(new VungleWarrenConnector(application, agent)));
        assertThrows(ExceptionInInitializerError.class, () -> new VunglePubIntegration(new VungleConnector(application, agent)));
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
