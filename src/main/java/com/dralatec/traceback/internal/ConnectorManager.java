/*
 * Wires ad networks and local events into the event bus. connect first subscribes one forwarder
 * per ad event name, plus one for tracked installs, then refreshes the package tracker. After that
 * it builds each connector through a constructor taking a context and the agent, and keeps only
 * those whose initialize succeeds. shutdown shuts down the kept connectors, unregisters the
 * forwarders and empties both lists.
 */
package com.dralatec.traceback.internal;

import android.content.Context;
import android.widget.FrameLayout;

import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LocalEventManager;
import com.dralatec.traceback.LogUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates and starts the connector of each ad network whose SDK the app carries: a connector
 * whose SDK classes are missing cannot be loaded, and is left out. The ad events that the
 * connectors send, and the installs that the package tracker sees, go on to the event bus.
 */
final class ConnectorManager {

    private static final String TAG = "ConnectorManager";
    /**
     * Joined to each CONNECTORS entry, so "admob.AdMobConnector" loads
     * com.dralatec.traceback.integrations.admob.AdMobConnector.
     */
    private static final String INTEGRATIONS = "com.dralatec.traceback.integrations.";
    static final String[] CONNECTORS = {
            "adcolony.AdColonyConnector",
            "admob.AdMobConnector",
            "amazonads.TracebackAmazonAds",
            "applovin.TracebackAppLovin",
            "chartboost.ChartboostConnector",
            "facebook.FacebookConnector",
            "inneractive.TracebackInneractive",
            "ironsource.IronSourceConnector",
            "mopub.MoPubConnector",
            "openx.TracebackOpenX",
            "tapjoy.TracebackTapjoy",
            "unityads.TracebackUnityAds",
            "vungle.TracebackVungle",
    };

    private final Context context;
    private final FrameViewTracker frameViewTracker;
    private final BridgeSettings bridgeSettings;
    private final AppInfo appInfo;
    private final EventBus eventBus;
    private final IAgent agent;
    /**
     * Holds only connectors that were both created and initialized without error; shutdown is
     * called on these alone.
     */
    private final List<DralatecConnector> connectors = new ArrayList<DralatecConnector>();
    /**
     * Forwarders subscribed by connect, kept so that shutdown can unregister each of them.
     */
    private final List<EventForwarder> forwarders = new ArrayList<EventForwarder>();
    // follows the content frame of each window and the web view in it
    final FrameWebViewTracker webViewTracker;

    ConnectorManager(Context context, FrameViewTracker frameViewTracker, BridgeSettings bridgeSettings, AppInfo appInfo, EventBus eventBus, IAgent agent) {
        this.context = context;
        this.frameViewTracker = frameViewTracker;
        this.bridgeSettings = bridgeSettings;
        this.appInfo = appInfo;
        this.eventBus = eventBus;
        this.agent = agent;
        // The web view tracker follows FrameLayout content under the "-frames" identifier and is
        // built here, before connect runs.
        this.webViewTracker = new FrameWebViewTracker(context, frameViewTracker, bridgeSettings, FrameLayout.class.getName(), "-frames");
    }

    static final String[] AD_EVENTS = {
            LocalEventConsts.EVENT_AD_CLICKED, LocalEventConsts.EVENT_AD_CLOSED, LocalEventConsts.EVENT_AD_COLLAPSED,
            LocalEventConsts.EVENT_AD_DISPLAYED, LocalEventConsts.EVENT_AD_EXPANDED, LocalEventConsts.EVENT_AD_REWARDED,
            LocalEventConsts.EVENT_BROWSER_CLICKED, LocalEventConsts.EVENT_BROWSER_CLOSED, LocalEventConsts.EVENT_BROWSER_DISPLAYED,
            LocalEventConsts.EVENT_CLICK_EXTRA, LocalEventConsts.EVENT_IMP_EXTRA, LocalEventConsts.EVENT_I_CLICKED,
            LocalEventConsts.EVENT_VIDEO_COMPLETED, LocalEventConsts.EVENT_VIDEO_SKIPPED, LocalEventConsts.EVENT_VIDEO_STARTED,
    };

    synchronized void connect(Context context, PackageTracker packageTracker, EventBus eventBus) {
        for (String name : AD_EVENTS) {
            forwarders.add(new EventForwarder(eventBus, name));
        }
        // Installs seen by the package tracker arrive as a local event with this name; unlike the
        // ad events, this forwarder sends them to the bus with their data as is.
        forwarders.add(new EventForwarder(eventBus, EventNames.TRACKED_APP_INSTALLED));
        for (EventForwarder forwarder : forwarders) {
            LocalEventDispatcher.subscribe(context, forwarder.eventName, forwarder);
        }
        packageTracker.refreshPackages();
        for (String name : CONNECTORS) {
            DralatecConnector connector;
            try {
                Constructor<?> constructor = Class.forName(INTEGRATIONS + name).getDeclaredConstructor(Context.class, IAgent.class);
                // Lets a connector constructor that is not public still be called.
                constructor.setAccessible(true);
                connector = (DralatecConnector) constructor.newInstance(context, agent);
            } catch (ClassNotFoundException | NoClassDefFoundError missingSdk) {
                // A missing connector class, or a missing class it needs, counts as an absent SDK
                // and is only logged at debug level; any other failure in lookup or construction
                // is reported to the agent as an integration error.
                LogUtils.LogDebug(TAG, "no SDK for " + name);
                continue;
            } catch (Throwable e) {
                agent.sendErrorForIntegration(TAG, "cannot create", name, e);
                continue;
            }
            // A connector whose initialize throws is reported and not kept, so shutdown is never
            // called on it.
            try {
                connector.initialize();
                connectors.add(connector);
            } catch (Throwable e) {
                agent.sendErrorForIntegration(TAG, "initialize failed", name, e);
            }
        }
    }

    synchronized List<DralatecConnector> getConnectors() {
        // Returns a copy, so callers can iterate it while connect or shutdown change the list.
        return new ArrayList<DralatecConnector>(connectors);
    }

    // Hands a local event on to the event bus: an ad event as the app's ad action, named by the event
    private final class EventForwarder extends LocalEvent {

        private final EventBus eventBus;
        private final String eventName;

        EventForwarder(EventBus eventBus, String eventName) {
            this.eventBus = eventBus;
            this.eventName = eventName;
        }

        @Override
        public void onEvent(JSONObject data, Object... params) {
            try {
                if (eventName.equals(EventNames.TRACKED_APP_INSTALLED)) {
                    eventBus.send(eventName, data);
                    return;
                }
                // For an ad event, the object from agent.copyJSONObject gets an "action" field
                // holding this forwarder's event name and goes to trackAdEvent, which the bus
                // passes on to its owner.
                JSONObject adEvent = agent.copyJSONObject(data);
                adEvent.put("action", eventName);
                eventBus.trackAdEvent(adEvent);
            } catch (JSONException e) {
                // A failing put is only logged; the event is dropped and nothing reaches the bus.
                LogUtils.LogError(TAG, "cannot hand on " + eventName, e);
            }
        }
    }

    synchronized void shutdown() {
        // Connectors are shut down in the order they were kept, then both lists are emptied, so a
        // later connect starts with none.
        for (DralatecConnector connector : connectors) {
            connector.shutdown();
        }
        connectors.clear();
        for (EventForwarder forwarder : forwarders) {
            LocalEventManager.unregister(context, forwarder);
        }
        forwarders.clear();
    }
}
