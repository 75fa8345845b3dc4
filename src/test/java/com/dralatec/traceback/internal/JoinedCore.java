package com.dralatec.traceback.internal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.dralatec.traceback.IAgent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLooper;

/**
 * For the tests of other packages: the core's parts built and joined as its start (StartupTask) builds
 * and joins them, past the start's hidden strings, and the networks' connectors started by ConnectorManager.connect.
 */
public final class JoinedCore {

    public final AttributionListener core = new AttributionListener();
    public final IAgent agent;
    /** What the connectors' start handed to the agent as errors */
    public final List<Throwable> startErrors = new ArrayList<Throwable>();
    final ConnectorManager manager;

    public JoinedCore(Application application) {
        AttributionListener.getSessionInfoProvider(core).startSession();
        AttributionListener.registerEventReporter(core, new EventReporter(application, null, null,
                AttributionListener.getAppInfoProvider(core), AttributionListener.getConfigProvider(core),
                AttributionListener.getSessionInfoProvider(core)));
        TracebackAgent tracebackAgent = new TracebackAgent(AppInfo.create(application, null));
        agent = tracebackAgent;
        EventBus eventBus = AttributionListener.registerEventBus(core, new EventBus(core, tracebackAgent));
        // the connectors get the same agent; the errors handed to it are kept on the way
        IAgent seen = (IAgent) Proxy.newProxyInstance(IAgent.class.getClassLoader(), new Class<?>[]{IAgent.class}, (proxy, method, args) -> {
            if (method.getName().equals("sendErrorForIntegration")) {
                startErrors.add((Throwable) args[3]);
            }
            try {
                return method.invoke(tracebackAgent, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
        manager = new ConnectorManager(application, new FrameViewTracker(), null, null, eventBus, seen);
        manager.connect(application, new PackageTracker(application, new CacheWrapper(application, "packages", "")), eventBus);
    }

    /** The core's agent alone, as the core hands it to the connectors */
    public static IAgent agent(Application application) {
        return new TracebackAgent(AppInfo.create(application, null));
    }

    /** Runs what the main thread and the agent's connector thread were handed, and what they handed on */
    public static void idle(IAgent agent) {
        ShadowLooper.idleMainLooper();
        shadowOf(agent.getConnectorHandler().getLooper()).idle();
        ShadowLooper.idleMainLooper();
    }
}
