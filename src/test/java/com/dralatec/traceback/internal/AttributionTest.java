/*
 * Exercises the attribution providers for Singular, AppsFlyer, Adjust and Tenjin, each attached to
 * a fresh AttributionListener acting as the core. Their work is posted to the main looper. The
 * tests advance it with ShadowLooper.idleMainLooper, stepping five seconds to reach the next look.
 * A zero next scheduled task time means no further poll is pending. Several paths end in an
 * ArrayIndexOutOfBoundsException, and the tests assert that as the point where reporting stops.
 */
package com.dralatec.traceback.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.tenjin.android.TenjinSDK;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.singular.sdk.Singular;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The attribution starters that the core attaches at its start.
 */
@RunWith(RobolectricTestRunner.class)
public class AttributionTest {

    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void singularsAttributionBecomesAnEventOfTheCore() throws Exception {
        // The core is assembled by hand here: a started session, then an event reporter built from
        // the core's own app-info, config and session providers, then an event bus. Together these
        // let an attribution event be counted in the session data.
        AttributionListener core = new AttributionListener();
        AttributionListener.getSessionInfoProvider(core).startSession();
        AttributionListener.registerEventReporter(core, new EventReporter(application, null, null,
                AttributionListener.getAppInfoProvider(core), AttributionListener.getConfigProvider(core),
                AttributionListener.getSessionInfoProvider(core)));
        AttributionListener.registerEventBus(core, new EventBus(core, null));
        // The attribution is set before the provider is attached, so the very first look already
        // finds it.
        Singular.setAttributionData(new JSONObject().put("network", "example").toString());

        new AttributionProvider.EnabledProvider().attach(application, core);
        // Runs the first look that attach posted to the main looper.
        ShadowLooper.idleMainLooper();

        // the attribution is built into an event, which then stops at the queue's hidden envelope
        assertEquals(1, core.getSessionData().getInt("event_count"));
        // the second look, five seconds later, finds the attribution already fetched
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // The count stays at 1, so the second look sends no duplicate event.
        assertEquals(1, core.getSessionData().getInt("event_count"));
    }

    @Test
    public void appsFlyersListenerIsWrappedSoTheAppStillHearsItAndConversionDataStopsAtTheHiddenProviderName() throws Exception {
        final List<String> heard = new ArrayList<String>();
        // The app's listener is registered before the tracker attaches, so it is the listener the
        // tracker finds and wraps.
        AppsFlyerLib.getInstance().registerConversionListener(application, new AppsFlyerConversionListener() {
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) { heard.add("data"); }
            public void onInstallConversionFailure(String errorMessage) { heard.add(errorMessage); }
            public void onAppOpenAttribution(Map<String, String> attributionData) { heard.add("open"); }
            public void onAttributionFailure(String errorMessage) { heard.add(errorMessage); }
        });

        new AttributionTracker().attach(application, new AttributionListener());
        ShadowLooper.idleMainLooper();
        // Reads whatever listener AppsFlyerLib now holds in its first field of that type, which
        // after attach should be the wrapper.
        Field field = ReflectionUtils.findFieldOfType(AppsFlyerLib.getInstance(), AppsFlyerConversionListener.class);
        field.setAccessible(true);
        AppsFlyerConversionListener wrapper = (AppsFlyerConversionListener) field.get(AppsFlyerLib.getInstance());
        // Calling the wrapper directly must reach the app's listener, which records "failed".
        wrapper.onInstallConversionFailure("failed");

        assertTrue(wrapper instanceof AttributionTracker.ConversionListenerWrapper);
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> AppsFlyerLib.getInstance().setConversionData(Collections.<String, String>emptyMap()));
        // Only "failed" was heard. The conversion data above threw before the app's
        // onInstallConversionDataLoaded could add "data".
        assertEquals(Collections.singletonList("failed"), heard);
    }

    @Test
    public void adjustIsAskedEveryFiveSecondsUntilItHasAnAttributionWhoseProviderNameIsHidden() {
        AdjustAttributionProvider provider = new AdjustAttributionProvider();
        provider.attach(application, new AttributionListener());
        ShadowLooper.idleMainLooper();
        // The first poll ran at attach, and this runs the second one five seconds later; with no
        // attribution yet, another poll is still scheduled.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        ShadowLooper mainLooper = Shadows.shadowOf(Looper.getMainLooper());
        assertFalse(mainLooper.getNextScheduledTaskTime().isZero());

        // Once Adjust has an attribution, the next five-second poll picks it up.
        Adjust.getDefaultInstance().setAttribution(new AdjustAttribution());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        // the report stops at the hidden name: the poll is neither cleared nor posted again
        assertNotNull(provider.pollTask);
        assertTrue(mainLooper.getNextScheduledTaskTime().isZero());
        // Clears the Adjust default instance so later tests start without an attribution.
        Adjust.getDefaultInstance().setAttribution(null);
    }

    @Test
    public void tenjinsReportSenderAsksAgainUntilTheSdkHasAnAttributionWhoseKeyIsHidden() {
        TenjinSDK sdk = TenjinSDK.getInstance("key");
        // The sender wraps a retry reporter that ties the Tenjin reporter and SDK to a fresh core
        // and a payload; each safeRun makes one attempt.
        ReportSender sender = new ReportSender(new RetryReporter(new TenjinReporter(), sdk, new AttributionListener(), "payload"));
        // nothing given yet: the sender asks again five seconds later
        sender.safeRun();
        assertFalse(Shadows.shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());

        sdk.setAttribution(Collections.singletonMap("network", "example"));

        // the attribution is read and its check stops at the hidden key
        Throwable thrown = assertThrows(ArrayIndexOutOfBoundsException.class, sender::safeRun);
        // Frame 1 is the caller of the method that threw, which places the failure inside a call
        // made from hasAttributionKeys.
        assertEquals("hasAttributionKeys", thrown.getStackTrace()[1].getMethodName());
    }
}
