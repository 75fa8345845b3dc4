package com.dralatec.traceback.internal;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import net.singular.sdk.Singular;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The attribution starters that the core attaches at its start.
 */
@RunWith(RobolectricTestRunner.class)
public class AttributionTest {

    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void singularsAttributionBecomesAnEventOfTheCore() throws Exception {
        AttributionListener core = new AttributionListener();
        AttributionListener.getSessionInfoProvider(core).startSession();
        AttributionListener.registerEventReporter(core, new EventReporter(application, null, null,
                AttributionListener.getAppInfoProvider(core), AttributionListener.getConfigProvider(core),
                AttributionListener.getSessionInfoProvider(core)));
        AttributionListener.registerEventBus(core, new EventBus(core, null));
        Singular.setAttributionData(new JSONObject().put("network", "example").toString());

        new AttributionProvider.EnabledProvider().attach(application, core);
        ShadowLooper.idleMainLooper();

        // the attribution is built into an event, which then stops at the queue's hidden envelope
        assertEquals(1, core.getSessionData().getInt("event_count"));
    }
}
