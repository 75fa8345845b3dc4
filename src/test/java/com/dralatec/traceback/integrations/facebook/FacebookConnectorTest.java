package com.dralatec.traceback.integrations.facebook;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.dralatec.traceback.IAgent;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.WeakHashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FacebookConnectorTest {

    private Application application;
    private IAgent agent;

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        agent = createAgent(application);
    }

    // The check of the listener class logs with a hidden string, where initialize stops
    @Test
    public void initializeStopsAtTheHiddenStringOfTheListenerCheck() {
        FacebookConnector connector = new FacebookConnector(application, agent);

        assertThrows(StringIndexOutOfBoundsException.class, connector::initialize);
    }

    // The tracker patches the ads' view map; a native ad that registers its view gets its listener proxied,
    // and the app's listener still hears the impression and the click
    @Test
    public void nativeAdListenerIsProxiedWhenTheAdRegistersItsView() throws Exception {
        new FacebookNativeAdTracker(new FacebookConnector(application, agent));
        NativeAd nativeAd = new NativeAd();
        RecordingListener appListener = new RecordingListener();
        nativeAd.setAdListener(appListener);

        View adView = new View(application);
        nativeAd.registerViewForInteraction(adView);
        adView.performClick();
        ShadowLooper.idleMainLooper();

        Field listenerField = agent.getFirstFieldOfType(nativeAd, AdListener.class);
        listenerField.setAccessible(true);
        Object listener = listenerField.get(nativeAd);
        assertTrue(listener instanceof FacebookNativeAdTracker.NativeAdListenerProxy);
        assertEquals(Arrays.asList("impression", "click"), appListener.calls);
    }

    // A native ad that registered its view before the tracker starts is in the view map that the tracker
    // copies into its patched map: its listener gets proxied, and the app's listener still hears the click
    @Test
    public void nativeAdRegisteredBeforeTheTrackerStartsIsProxied() throws Exception {
        Field viewMap = agent.getFirstFieldOfType(NativeAd.class, WeakHashMap.class, Modifier.STATIC, 0);
        viewMap.setAccessible(true);
        viewMap.set(null, new WeakHashMap<Object, Object>());
        NativeAd nativeAd = new NativeAd();
        RecordingListener appListener = new RecordingListener();
        nativeAd.setAdListener(appListener);
        View adView = new View(application);
        nativeAd.registerViewForInteraction(adView);

        new FacebookNativeAdTracker(new FacebookConnector(application, agent));
        adView.performClick();
        ShadowLooper.idleMainLooper();

        Field listenerField = agent.getFirstFieldOfType(nativeAd, AdListener.class);
        listenerField.setAccessible(true);
        assertTrue(listenerField.get(nativeAd) instanceof FacebookNativeAdTracker.NativeAdListenerProxy);
        assertEquals(Arrays.asList("impression", "click"), appListener.calls);
    }

    private static final class RecordingListener implements AdListener {
        final List<String> calls = new ArrayList<String>();

        @Override
        public void onError(Ad ad, AdError adError) {
            calls.add("error");
        }

        @Override
        public void onAdLoaded(Ad ad) {
            calls.add("loaded");
        }

        @Override
        public void onAdClicked(Ad ad) {
            calls.add("click");
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            calls.add("impression");
        }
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
