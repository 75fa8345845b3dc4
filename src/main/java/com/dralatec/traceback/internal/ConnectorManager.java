package com.dralatec.traceback.internal;

import android.content.Context;
import android.widget.FrameLayout;

import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.LogUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates and starts the connector of each ad network whose SDK the app carries: a connector
 * whose SDK classes are missing cannot be loaded, and is left out.
 */
final class ConnectorManager {

    private static final String TAG = "ConnectorManager";
    private static final String INTEGRATIONS = "com.dralatec.traceback.integrations.";
    static final String[] CONNECTORS = {
            "adcolony.AdColonyConnector",
            "admob.AdMobConnector",
            "amazonads.TracebackAmazonAds",
            "applovin.AppLovinConnector",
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
    private final List<DralatecConnector> connectors = new ArrayList<DralatecConnector>();
    // follows the content frame of each window and the web view in it
    final WebViewTracker2 webViewTracker;

    ConnectorManager(Context context, FrameViewTracker frameViewTracker, BridgeSettings bridgeSettings, AppInfo appInfo, EventBus eventBus, IAgent agent) {
        this.context = context;
        this.frameViewTracker = frameViewTracker;
        this.bridgeSettings = bridgeSettings;
        this.appInfo = appInfo;
        this.eventBus = eventBus;
        this.agent = agent;
        this.webViewTracker = new WebViewTracker2(context, frameViewTracker, bridgeSettings, FrameLayout.class.getName(), "-frames");
    }

    synchronized void connect(Context context, PackageTracker packageTracker, EventBus eventBus) {
        for (String name : CONNECTORS) {
            DralatecConnector connector;
            try {
                Constructor<?> constructor = Class.forName(INTEGRATIONS + name).getDeclaredConstructor(Context.class, IAgent.class);
                constructor.setAccessible(true);
                connector = (DralatecConnector) constructor.newInstance(context, agent);
            } catch (ClassNotFoundException | NoClassDefFoundError missingSdk) {
                LogUtils.LogDebug(TAG, "no SDK for " + name);
                continue;
            } catch (Throwable e) {
                agent.sendErrorForIntegration(TAG, "cannot create", name, e);
                continue;
            }
            try {
                connector.initialize();
                connectors.add(connector);
            } catch (Throwable e) {
                agent.sendErrorForIntegration(TAG, "initialize failed", name, e);
            }
        }
    }

    synchronized List<DralatecConnector> getConnectors() {
        return new ArrayList<DralatecConnector>(connectors);
    }

    synchronized void shutdown() {
        for (DralatecConnector connector : connectors) {
            connector.shutdown();
        }
        connectors.clear();
    }
}
