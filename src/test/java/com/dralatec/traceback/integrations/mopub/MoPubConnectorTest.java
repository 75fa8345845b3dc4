package com.dralatec.traceback.integrations.mopub;

import android.app.Activity;
import android.app.Application;

import com.dralatec.traceback.IAgent;
import com.mopub.common.MoPub;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.MediaLayout;
import com.mopub.nativeads.MoPubCustomEventVideoNative;
import com.mopub.nativeads.MoPubVideoNativeAdRenderer;
import com.mopub.nativeads.NativeAd;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MoPubConnectorTest {

    private Application application;
    private IAgent agent;

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        agent = createAgent(application);
    }

    // The core creates the connector by reflection; initialize stops at the hidden strings of the utils script,
    // before any listener is added
    @Test
    public void initializeStopsAtTheHiddenStringOfTheUtilsScript() throws Exception {
        Constructor<?> constructor = Class.forName("com.dralatec.traceback.integrations.mopub.MoPubConnector")
                .getDeclaredConstructor(android.content.Context.class, IAgent.class);
        constructor.setAccessible(true);
        MoPubConnector connector = (MoPubConnector) constructor.newInstance(application, agent);

        assertThrows(NullPointerException.class, connector::initialize);
    }

    // The named version field's name is hidden, so the version comes from MoPub's first public static final String
    @Test
    public void sdkVersionFallsBackToMoPubsVersionField() {
        assertEquals(MoPub.SDK_VERSION, new MoPubConnector(application, agent).getSdkVersion());
    }

    // The full-screen listeners stop at the hidden string table of their base class
    @Test
    public void fullScreenListenerStopsAtTheHiddenStringTable() {
        MoPubConnector connector = new MoPubConnector(application, agent);

        Throwable thrown = assertThrows(ExceptionInInitializerError.class, () -> new BaseAdListener(connector));
        assertTrue(thrown.getCause() instanceof java.io.UnsupportedEncodingException);
    }

    // A native video ad shown in a media layout gets its event listener wrapped when its activity comes to the
    // front, and the ad's own listener still hears the click
    @Test
    public void nativeVideoAdListenerIsWrappedWhenItsActivityShows() throws Exception {
        new NativeVideoAdListener(new MoPubConnector(application, agent));
        TestVideoAd videoAd = new TestVideoAd();
        NativeAd nativeAd = new NativeAd(new MoPubVideoNativeAdRenderer(), "unit", videoAd);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        MediaLayout mediaLayout = new MediaLayout(controller.get());
        videoAd.prepare(mediaLayout);
        controller.get().setContentView(mediaLayout);

        controller.start().resume();
        mediaLayout.performClick();

        Field listenerField = agent.getFirstFieldOfType(BaseNativeAd.class, BaseNativeAd.NativeEventListener.class);
        listenerField.setAccessible(true);
        assertTrue(listenerField.get(videoAd) instanceof MopubNativeAdTracker.NativeListenerWrapper);
        assertEquals(1, nativeAd.getClickCount());
    }

    private static final class TestVideoAd extends MoPubCustomEventVideoNative.MoPubVideoNativeAd {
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
