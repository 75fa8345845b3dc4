/*
 * Feeds views to FrameViewTracker's listeners by hand and checks what the web view trackers do
 * with them. FrameWebViewTracker reports a view of the tracked class as a local event, and the
 * core's tracker from ConnectorManager installs a TrackingWebViewClient ahead of the app's own
 * client. With the library initialized, the first tracker's frame snapshot is expected to throw on
 * the next frame change.
 */
package com.dralatec.traceback.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A web view tracker follows the frames' views and reports the tracked ad view.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewTrackingTest {

    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void anAddedFrameHoldingTheTrackedClassIsReportedUnderTheTrackersName() {
        FrameViewTracker frames = new FrameViewTracker();
        // A tracker built for the WebView class with the suffix -tracker-1 adds one listener to
        // frames, as the size check confirms, once its posted setup has run on the main looper.
        new FrameWebViewTracker(application, frames, new BridgeSettings(application, null, null), WebView.class.getName(), "-tracker-1");
        ShadowLooper.idleMainLooper();
        final List<Object[]> reported = new ArrayList<Object[]>();
        // The report's event name is EVENT_PREFIX plus "view" plus the suffix, and its second
        // parameter is the view that was found.
        LocalEventManager.register(application, EventNames.EVENT_PREFIX + "view-tracker-1", new LocalEvent() {
            @Override
            public void onEvent(JSONObject data, Object... params) {
                reported.add(params);
            }
        });
        FrameLayout frame = new FrameLayout(application);
        WebView webView = new WebView(application);
        frame.addView(webView);

        assertEquals(1, frames.listeners.size());
        // The same frame is added twice, but only one report comes out.
        frames.listeners.get(0).onViewAdded(frame);
        frames.listeners.get(0).onViewAdded(frame);
        ShadowLooper.idleMainLooper();

        // the same ad view is tracked once
        assertEquals(1, reported.size());
        assertSame(webView, (View) reported.get(0)[1]);
    }

    // The core's tracker, given a script, finds the web view of a frame's content and puts its client before the
    // app's own one, once: the app's client still hears the pages
    @Test
    public void theCoresTrackerPutsItsClientOnceBeforeTheAppsOwnClientOfAFramesWebView() {
        FrameViewTracker frames = new FrameViewTracker();
        // ConnectorManager builds the core's tracker, and configure hands it the script
        // "report();" with its other arguments false or null.
        ConnectorManager manager = new ConnectorManager(application, frames, new BridgeSettings(application, null, null), null, null,
                new TracebackAgent(AppInfo.create(application, null)));
        manager.webViewTracker.configure("report();", false, false, null, null, false, false, null);
        ShadowLooper.idleMainLooper();
        final List<String> heard = new ArrayList<String>();
        WebView webView = new WebView(application);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                heard.add("started");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                heard.add("finished");
            }
        });
        FrameLayout content = new FrameLayout(application);
        content.addView(webView);
        // The web view sits two levels down: frame, then content, then the view.
        FrameLayout frame = new FrameLayout(application);
        frame.addView(content);

        frames.listeners.get(0).onViewAdded(frame);
        // The installed client is called directly, and it must pass each page event on to the
        // app's client in order.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, "https://ad.example/", null);
        client.onPageFinished(webView, "https://ad.example/");

        assertTrue(client instanceof TrackingWebViewClient);
        // Reading the client again gives the same object, so it was put in only once.
        assertSame(client, shadowOf(webView).getWebViewClient());
        assertEquals(Arrays.asList("started", "finished"), heard);
    }

    @Test
    public void theFirstTrackerHandsItsFrameSnapshotToTheCoreWhichStopsAtTheWindowManagersHiddenName() {
        DralatecTracebackImpl traceback = DralatecTracebackImpl.getInstance();
        // initialize sets up the shared singleton, and the finally block shuts it down so that no
        // other test sees it.
        traceback.initialize(Robolectric.buildActivity(Activity.class).setup().get(), "app-key", "client-key");
        try {
            // The first tracker made after initialize hands its frame snapshot to the core, so
            // setting up another activity reaches the window manager lookup that throws.
            new FrameWebViewTracker(application, new FrameViewTracker(), new BridgeSettings(application, null, null), WebView.class.getName(), "-tracker-2");
            ShadowLooper.idleMainLooper();

            // the next activity is a frame change: the snapshot reads the window manager's views
            assertThrows(StringIndexOutOfBoundsException.class, () -> Robolectric.buildActivity(Activity.class).setup());
        } finally {
            traceback.shutdown();
        }
    }
}
