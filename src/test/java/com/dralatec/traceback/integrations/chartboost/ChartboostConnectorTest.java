package com.dralatec.traceback.integrations.chartboost;

import android.app.Activity;
import android.app.Application;

import com.dralatec.traceback.IAgent;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.BufferUnderflowException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChartboostConnectorTest {

    // The connector's string table is a hidden string: loading the class stops the start (a first load throws the
    // table's error; a later one, as after the core's start loaded it, names it)
    @Test
    public void startStopsAtTheHiddenStringTable() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        IAgent agent = createAgent(application);

        LinkageError error = assertThrows(LinkageError.class, () -> new ChartboostConnector(application, agent));
        assertTrue(String.valueOf(error.getCause()).contains(BufferUnderflowException.class.getName()));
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
