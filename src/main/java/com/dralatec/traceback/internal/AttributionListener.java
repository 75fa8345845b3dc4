/*
 * Receives the library's public calls. Settings go to AppInfoProvider, and track calls become
 * events through send, which needs the EventBus that startup registers; before that, events are
 * logged and dropped. The static register and accessor methods are how startup and the nested
 * tasks reach the private fields. enqueue saves an event and notifies this instance's monitor,
 * which wakes SenderLoop; SenderLoop reposts a FlushTask on the handler thread, FlushTask calls
 * runDeferred to load a batch and take the lock, and BatchUpload posts the batch, deletes it on
 * success and releases the lock. shutdown interrupts the sender, quits the handler and clears the
 * state that initialize sets.
 */
package com.dralatec.traceback.internal;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.dralatec.storage.LogSettings;
import com.dralatec.traceback.AdListener;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.EventExpander;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.FrameListener;
import com.dralatec.traceback.JsContext;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;
import com.dralatec.traceback.OnValueReceivedListener;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.UidReadyCallback;
import com.dralatec.traceback.UserAdActionsCallback;
import com.dralatec.traceback.ViewFilter;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The core: {@link DralatecTracebackImpl} hands each public call here. {@link #initialize} starts
 * {@link StartupTask} on its own thread, which builds and registers the parts that do the
 * work; events go through the {@link EventBus} into the {@link EventQueue}, and the sender thread
 * ({@link SenderLoop}) flushes them.
 */
public final class AttributionListener implements AttributionCallback {

    private static final String TAG = "AttributionListener";

    /**
     * These final parts are created with the instance, and shutdown does not reset them, so
     * settings, frame listeners and recorded ad actions carry over into a later initialize.
     */
    private final ConfigProvider configProvider = new ConfigProvider();
    private final AppInfoProvider appInfoProvider = new AppInfoProvider();
    private final SessionInfoProvider sessionInfoProvider = new SessionInfoProvider();
    private final FrameViewTracker frameViewTracker = new FrameViewTracker();
    private final StartupRegistry startupRegistry = new StartupRegistry();
    private final AttributionStarter attributionStarter = AttributionProviderFactory.create();
    private final List<FrameListener> frameListeners = new ArrayList<FrameListener>();
    /**
     * Guarded by its own monitor rather than this instance, so ad tracking does not wait on the
     * synchronized lifecycle methods.
     */
    private final JSONArray userAdActions = new JSONArray();
    /**
     * One receiver for the instance's lifetime: startTracking registers it and shutdown
     * unregisters it.
     */
    private final NetworkBackReceiver networkBackReceiver = new NetworkBackReceiver(this);

    private Application application;
    private AppInfo appInfo;
    private TracebackAgent agent;
    private EventBus eventBus;
    private Context appContext;
    private CacheWrapper cacheWrapper;
    private EventQueue eventQueue;
    private NetworkChangeReceiver networkChangeReceiver;
    private PackageTracker packageTracker;
    private EventReporter eventReporter;
    private JsBridge jsBridge;
    private BridgeSettings bridgeSettings;
    private ValueFetcher valueFetcher;
    private ThreadMonitor threadMonitor;
    private ConnectorManager connectorManager;
    private AdListener adListener;
    private Thread.UncaughtExceptionHandler previousHandler;
    /**
     * The batch that runDeferred loaded; it is non-null only while locked is true.
     */
    private Collection<JsonRecord> pendingEvents;
    private Thread senderThread;
    private String clientKey;
    private boolean initialized;
    private boolean ready;
    private boolean tracking;
    /**
     * True from runDeferred until BatchUpload calls releaseLock, so a wake-up during an upload
     * does not load a second batch.
     */
    private boolean locked;

    /**
     * Runs on the HandlerThread made in startTracking, so FlushTask and BatchUpload run one after
     * another on that thread.
     */
    Handler mHandler;
    /**
     * Until markFirstSessionSent sets this, SenderLoop posts each flush with zero delay; after
     * that it waits sendIntervalMillis.
     */
    boolean sentFirstSession;
    long sendIntervalMillis;

    // === Public calls, from DralatecTracebackImpl ===

    public synchronized void initialize(Activity activity, String appKey, String clientKey, boolean forceLaunch) {
        // Uses the activity's Application and also passes the activity itself to startup.
        start(activity.getApplication(), activity, appKey, clientKey, forceLaunch);
    }

    public synchronized void initialize(Application application, String appKey, String clientKey, boolean forceLaunch) {
        start(application, null, appKey, clientKey, forceLaunch);
    }

    public synchronized void initializeWithAutoUserId(Activity activity, String clientKey, boolean forceLaunch) {
        // The device id is written before start checks the initialized flag, so it replaces the
        // user id even when a repeated call returns early.
        appInfoProvider.setUserId(DeviceInfo.getDeviceId(activity));
        start(activity.getApplication(), activity, null, clientKey, forceLaunch);
    }

    public synchronized void initializeWithAutoUserId(Application application, String clientKey, boolean forceLaunch) {
        appInfoProvider.setUserId(DeviceInfo.getDeviceId(application));
        start(application, null, null, clientKey, forceLaunch);
    }

    private void start(Application application, Activity activity, String appKey, String clientKey, boolean forceLaunch) {
        // A repeated initialize is ignored unless forceLaunch is true; in that case another
        // StartupTask thread runs over the same instance.
        if (initialized && !forceLaunch) {
            return;
        }
        initialized = true;
        this.application = application;
        // LogUtils.logDebug is passed as it stands at this call, so setDebugMode must come before
        // initialize to change it for startup.
        new Thread(new StartupTask(this, application, activity, LogUtils.logDebug, appKey, clientKey)).start();
    }

    public void setUserId(String userId) {
        // These setters work before initialize, because the provider exists from construction.
        appInfoProvider.setUserId(userId);
    }

    public void addTags(List<String> tags) {
        appInfoProvider.addTags(tags);
    }

    public void removeTags(List<String> tags) {
        appInfoProvider.removeTags(tags);
    }

    public void setUserConsent(boolean consent) {
        appInfoProvider.setUserConsent(consent);
    }

    public void overrideCountryCode(String countryCode) {
        appInfoProvider.setCountryCode(countryCode);
    }

    public void setExtra(String extra) {
        appInfoProvider.setExtra(extra);
    }

    public void setDebugMode(boolean enabled) {
        // Both flags are static, so this changes debug logging for every instance and for the
        // storage package as well.
        LogUtils.logDebug = enabled;
        LogSettings.debugEnabled = enabled;
    }

    public void track(JSONObject context) {
        send(EventKeys.TRACK, context);
    }

    public void trackWithExpander(JSONObject context, EventExpander expander) {
        // The expander runs on the caller's thread outside send's try block, so an exception from
        // expand reaches the caller instead of being logged.
        send(EventKeys.TRACK, expander.expand(context));
    }

    public void trackWithFilter(JSONObject context, ViewFilter filter) {
        // This goes to the agent, not the event bus; getAgent throws IllegalStateException if no
        // initialize call has set the application.
        getAgent().setupViewListeners(context, filter);
    }

    public void trackEventData(JSONObject eventData) {
        send(EventKeys.EVENT_DATA, eventData);
    }

    public void trackCustomEvent(JSONObject eventData) {
        send(EventKeys.CUSTOM_EVENT, eventData);
    }

    public void trackAdEvent(JSONObject adEvent) {
        // The action is recorded and the listener told before send, so both happen even when the
        // event bus is not yet registered.
        recordAdAction(adEvent);
        send(EventKeys.AD_EVENT, adEvent);
    }

    public void trackPurchase(JSONObject transaction) {
        send(EventKeys.PURCHASE, transaction);
    }

    public void trackUserData(JSONObject data) {
        send(EventKeys.USER_DATA, data);
    }

    public void onInAppPurchaseCompleted(String productId, double price, String currencyCode) {
        // The org.json put for a double throws JSONException on NaN or infinity; such a purchase
        // is only logged and sends no event.
        try {
            JSONObject transaction = new JSONObject();
            transaction.put("product_id", productId);
            transaction.put("price", price);
            transaction.put("currency", currencyCode);
            trackPurchase(transaction);
        } catch (JSONException e) {
            LogUtils.LogError(TAG, "bad purchase", e);
        }
    }

    public void onCrossPromotionAdDisplayed(Object ad, Advertising.AdType adType, String campaignId) {
        trackCrossPromotion(EventKeys.CROSS_PROMOTION_DISPLAYED, ad, adType, campaignId);
    }

    public void onCrossPromotionAdClicked(Object ad, Advertising.AdType adType, String campaignId) {
        trackCrossPromotion(EventKeys.CROSS_PROMOTION_CLICKED, ad, adType, campaignId);
    }

    public void onCrossPromotionAdClosed(Object ad, Advertising.AdType adType, String campaignId) {
        trackCrossPromotion(EventKeys.CROSS_PROMOTION_CLOSED, ad, adType, campaignId);
    }

    private void trackCrossPromotion(String action, Object ad, Advertising.AdType adType, String campaignId) {
        try {
            JSONObject adEvent = new JSONObject();
            adEvent.put("action", action);
            // The ad is named by its hash code in hex, for example a hash code of 255 gives "ff".
            // A null ad or type puts null, which leaves the key out.
            adEvent.put("ad_hash", ad == null ? null : Integer.toHexString(ad.hashCode()));
            adEvent.put("ad_type", adType == null ? null : adType.getValue());
            adEvent.put("campaign_id", campaignId);
            trackAdEvent(adEvent);
        } catch (JSONException e) {
            LogUtils.LogError(TAG, "bad cross-promotion event", e);
        }
    }

    public void setAdListener(AdListener listener) {
        // Only one listener is held; a new call replaces it, and null stops the callbacks.
        this.adListener = listener;
    }

    public void getUserAdActions(UserAdActionsCallback callback) {
        JSONArray actions;
        synchronized (userAdActions) {
            // The callback gets a copy taken under the lock, so it may change it freely and reads
            // no partly-appended array; the callback runs on the caller's thread.
            actions = copyOf(userAdActions);
        }
        callback.onUserAdActions(actions);
    }

    private void recordAdAction(JSONObject adEvent) {
        synchronized (userAdActions) {
            userAdActions.put(adEvent);
        }
        // Read once into a local so a concurrent setAdListener(null) between the check and the
        // call cannot lead to calling null.
        AdListener listener = adListener;
        if (listener != null) {
            listener.onAdEvent(adEvent);
        }
    }

    /**
     * Makes a deep copy by a string round-trip; if parsing fails, an empty array comes back
     * instead of an exception.
     */
    private static JSONArray copyOf(JSONArray array) {
        try {
            return new JSONArray(array.toString());
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public void getGAIDWithFallback(Context context, UidReadyCallback callback) {
        // The lookup runs on a new thread, and AdvertisingIdLookup delivers the result on the main
        // thread.
        new Thread(new AdvertisingIdLookup(this, context, callback)).start();
    }

    public synchronized void shutdown() {
        // Connectors stop first; the interrupt makes SenderLoop leave its wait, set tracking to
        // false and end its loop.
        if (connectorManager != null) {
            connectorManager.shutdown();
        }
        if (senderThread != null) {
            senderThread.interrupt();
        }
        // mHandler and the local receiver are both set in startTracking, so the receiver is
        // unregistered only when tracking was started.
        if (mHandler != null) {
            // quitSafely lets messages that are already due run and drops delayed ones, such as a
            // FlushTask still waiting out the send interval.
            mHandler.getLooper().quitSafely();
            BroadcastRegistry.getInstance(appContext).unregisterReceiver(networkBackReceiver);
        }
        if (networkChangeReceiver != null && appContext != null) {
            appContext.unregisterReceiver(networkChangeReceiver);
        }
        if (agent != null) {
            agent.shutdown();
        }
        // With the bus gone, later track calls are logged and dropped; with initialized false, a
        // plain initialize starts again.
        eventBus = null;
        TraceLogger.setReporter(null);
        tracking = false;
        ready = false;
        initialized = false;
        agent = null;
        application = null;
    }

    public synchronized boolean isReady() {
        return ready;
    }

    public synchronized boolean isTracking() {
        return tracking;
    }

    public JSONObject getSessionData() {
        return sessionInfoProvider.getSessionData();
    }

    public JsContext getJsContext(String identifier) {
        return getAgent().createJsContext(identifier);
    }

    public String getWebViewJs(String callbackName, String jsCode, OnValueReceivedListener callback) {
        return getAgent().getWebViewJs(callbackName, jsCode, callback);
    }

    public String getUtilsJs(String callbackName, String jsCode, OnValueReceivedListener callback) {
        return getAgent().getUtilsJs(callbackName, jsCode, callback);
    }

    public <T> ObjectField<T> createObjectField(Object source, ObjectFieldChecker checker, FieldGetter valueGetter, List<String> pathSegments, int index, boolean replace) {
        // Delegates to the shared ObjectFieldFinder instance; this instance keeps no state for the
        // field.
        return ObjectFieldFinder.getInstance().createObjectField(source, checker, valueGetter, pathSegments, index, replace);
    }

    public <T> ObjectField<T> wrapObjectField(Field field, Object source) {
        return new ObjectField<T>(field, source);
    }

    public void addCallback(FrameListener callback) {
        // The local list is kept so unregisterFrame can find a listener by its identifier; the
        // agent then gets the same listener.
        synchronized (frameListeners) {
            frameListeners.add(callback);
        }
        getAgent().setupFrameListener(callback);
    }

    public void removeCallback(FrameListener callback) {
        synchronized (frameListeners) {
            frameListeners.remove(callback);
        }
        getAgent().removeFrameListener(callback);
    }

    public void unregisterFrame(String identifier) {
        synchronized (frameListeners) {
            // The identifier is the listener's hash code in lowercase hex, for example 4096 gives
            // "1000". The loop walks a copy because removeCallback removes from the list, and it
            // removes every match. The lock is reentrant, so removeCallback can lock the list
            // again.
            for (FrameListener listener : new ArrayList<FrameListener>(frameListeners)) {
                if (Integer.toHexString(listener.hashCode()).equals(identifier)) {
                    removeCallback(listener);
                }
            }
        }
    }

    private synchronized TracebackAgent getAgent() {
        // The agent is built lazily from the registered AppInfo, or a fresh one if startup has not
        // registered it. registerEventBus later replaces it with the bus's agent.
        if (agent == null) {
            if (application == null) {
                throw new IllegalStateException("initialize first");
            }
            agent = new TracebackAgent(appInfo != null ? appInfo : AppInfo.create(application, null));
        }
        return agent;
    }

    // === Attribution ===

    @Override
    public void onAttributionData(String provider, Map params, String uid) {
        try {
            // The params map becomes a nested JSON object, and a null uid drops the "uid" key; the
            // result is sent as an "attribution" event.
            JSONObject data = new JSONObject();
            data.put("provider", provider);
            data.put("params", new JSONObject(params));
            data.put("uid", uid);
            send("attribution", data);
        } catch (JSONException e) {
            LogUtils.LogError(TAG, "bad attribution", e);
        }
    }

    void attribute(Trackers tracker, String jsonData) {
        try {
            // The enum constant's name becomes the provider, and the JSON text is turned into a
            // map by JsonUtils.toStringMap. Unparseable text is logged and sends nothing.
            onAttributionData(tracker.name(), JsonUtils.toStringMap(new JSONObject(jsonData)), null);
        } catch (JSONException e) {
            LogUtils.LogError(TAG, "bad attribution data", e);
        }
    }

    // === Events ===

    private void send(String type, JSONObject data) {
        EventBus bus;
        // Only the read of the bus is locked; bus.send then runs without holding this instance's
        // monitor, which the synchronized methods and the sender also use.
        synchronized (this) {
            bus = eventBus;
        }
        try {
            if (bus == null) {
                throw new IllegalStateException("not initialized");
            }
            bus.send(type, data);
        } catch (Exception e) {
            LogUtils.LogError(TAG, "cannot track " + type, e);
        }
    }

    void enqueue(String type, JSONObject data) throws JSONException {
        // This needs eventReporter and eventQueue registered; a JSONException while building goes
        // back to the caller.
        JSONObject event = eventReporter.buildEvent(type, data);
        eventQueue.saveEvent(new JsonRecord(EventQueue.createEnvelope(event), true));
        // The event is saved first and then the monitor is notified, so the FlushTask that
        // SenderLoop posts finds the event already in the queue.
        synchronized (this) {
            notifyAll();
        }
    }

    synchronized void onWaitInterrupted() {
        // SenderLoop calls this when its wait is interrupted, so isTracking turns false once the
        // sender stops.
        tracking = false;
    }

    // === Accessors for StartupTask and the nested tasks ===

    static ConfigProvider getConfigProvider(AttributionListener core) {
        // Startup and the nested tasks reach the private fields through these static methods. The
        // register methods return their argument, so a caller can build, register and keep a part
        // in one expression.
        return core.configProvider;
    }

    static AppInfoProvider getAppInfoProvider(AttributionListener core) {
        return core.appInfoProvider;
    }

    static SessionInfoProvider getSessionInfoProvider(AttributionListener core) {
        return core.sessionInfoProvider;
    }

    static FrameViewTracker getFrameViewTracker(AttributionListener core) {
        return core.frameViewTracker;
    }

    static StartupRegistry getStartupRegistry(AttributionListener core) {
        return core.startupRegistry;
    }

    static AttributionStarter getAttributionStarter(AttributionListener core) {
        return core.attributionStarter;
    }

    static ConnectorManager getConnectorManager(AttributionListener core) {
        return core.connectorManager;
    }

    static EventQueue getEventQueue(AttributionListener core) {
        return core.eventQueue;
    }

    static Thread.UncaughtExceptionHandler getPreviousHandler(AttributionListener core) {
        return core.previousHandler;
    }

    static void setPreviousHandler(AttributionListener core, Thread.UncaughtExceptionHandler handler) {
        core.previousHandler = handler;
    }

    static AppInfo registerAppInfo(AttributionListener core, AppInfo appInfo) {
        // Written under the instance lock because getAgent reads appInfo inside its synchronized
        // body.
        synchronized (core) {
            core.appInfo = appInfo;
        }
        return appInfo;
    }

    static EventBus registerEventBus(AttributionListener core, EventBus eventBus) {
        // The bus and its agent are set together under the lock, so send and getAgent switch to
        // them at the same moment.
        synchronized (core) {
            core.eventBus = eventBus;
            core.agent = eventBus.getAgent();
        }
        return eventBus;
    }

    static void setDebugMode(AttributionListener core, boolean debug) {
        core.setDebugMode(debug);
    }

    static void setAppContext(AttributionListener core, Context context) {
        core.appContext = context;
    }

    static CacheWrapper registerCacheWrapper(AttributionListener core, CacheWrapper cacheWrapper) {
        core.cacheWrapper = cacheWrapper;
        return cacheWrapper;
    }

    static EventQueue registerEventQueue(AttributionListener core, EventQueue eventQueue) {
        core.eventQueue = eventQueue;
        return eventQueue;
    }

    static NetworkChangeReceiver registerNetworkReceiver(AttributionListener core, NetworkChangeReceiver receiver) {
        core.networkChangeReceiver = receiver;
        return receiver;
    }

    static PackageTracker registerPackageTracker(AttributionListener core, PackageTracker packageTracker) {
        core.packageTracker = packageTracker;
        return packageTracker;
    }

    static EventReporter registerEventReporter(AttributionListener core, EventReporter eventReporter) {
        core.eventReporter = eventReporter;
        return eventReporter;
    }

    static JsBridge registerJsBridge(AttributionListener core, JsBridge jsBridge) {
        synchronized (core) {
            core.jsBridge = jsBridge;
            // getAgent needs either an agent or a set application, otherwise it throws
            // IllegalStateException. It takes the same reentrant lock already held here.
            core.getAgent().setJsBridge(jsBridge);
        }
        return jsBridge;
    }

    static BridgeSettings registerBridgeSettings(AttributionListener core, BridgeSettings bridgeSettings) {
        core.bridgeSettings = bridgeSettings;
        return bridgeSettings;
    }

    static ValueFetcher registerValueFetcher(AttributionListener core, ValueFetcher valueFetcher) {
        core.valueFetcher = valueFetcher;
        return valueFetcher;
    }

    static ThreadMonitor registerThreadMonitor(AttributionListener core, ThreadMonitor threadMonitor) {
        core.threadMonitor = threadMonitor;
        return threadMonitor;
    }

    static ConnectorManager registerConnectorManager(AttributionListener core, ConnectorManager connectorManager) {
        core.connectorManager = connectorManager;
        return connectorManager;
    }

    static void registerNetworkState(AttributionListener core, NetworkChangeReceiver receiver) {
        // Uses appContext, so setAppContext must have run first; receiver then gets the system's
        // connectivity-change broadcasts.
        core.appContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    static void registerBatteryReceiver(AttributionListener core, Context context) {
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver also gets the current
        // battery state as soon as it is registered.
        context.registerReceiver(new BatteryReceiver(core), new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /** Starts tracking: the sender thread waits for events and flushes them, and when the network comes back. */
    static void startTracking(AttributionListener core, Context context, String clientKey, boolean hasActivity) {
        synchronized (core) {
            // The handler thread is started and mHandler set before the sender thread starts,
            // because SenderLoop posts to mHandler on its first wake-up.
            HandlerThread handlerThread = new HandlerThread(TAG);
            handlerThread.start();
            core.mHandler = new Handler(handlerThread.getLooper());
            // The interval is read once here; later config changes do not reach SenderLoop until
            // startTracking runs again.
            core.sendIntervalMillis = core.configProvider.getSendIntervalMillis();
            core.senderThread = new Thread(new SenderLoop(core));
            core.senderThread.start();
            core.tracking = true;
            core.clientKey = clientKey;
            // The network-back receiver goes on the library's own BroadcastRegistry, not on the
            // Context, which matches the unregister in shutdown.
            BroadcastRegistry.getInstance(context).registerReceiver(core.networkBackReceiver, new IntentFilter(EventNames.NETWORK_CONNECTED));
        }
    }

    static void setReady(AttributionListener core, boolean noActivity) {
        synchronized (core) {
            core.ready = true;
        }
    }

    static void notifyStartup(AttributionListener core) {
        core.startupRegistry.notifyStartup();
    }

    static void wakeSender(AttributionListener core) {
        // notifyAll only wakes a sender already inside wait; it does not store the wake-up for
        // later.
        synchronized (core) {
            core.notifyAll();
        }
    }

    static void markFirstSessionSent(AttributionListener core) {
        synchronized (core) {
            core.sentFirstSession = true;
        }
    }

    static void onResume(AttributionListener core) {
        // A session is started only if none is active, so repeated resumes keep the same session.
        if (!core.sessionInfoProvider.hasSession()) {
            core.sessionInfoProvider.startSession();
        }
    }

    static void onPause(AttributionListener core) {
        flushPending(core);
    }

    /** Wakes the sender so that what is queued goes out. */
    static void flushPending(AttributionListener core) {
        synchronized (core) {
            core.notifyAll();
        }
    }

    /** Takes the next batch of queued events, unless a batch is still on its way. */
    static void runDeferred(AttributionListener core) {
        synchronized (core) {
            // While a batch is in flight, or before startup has registered a queue, nothing is
            // loaded; FlushTask holds this lock when it calls here.
            if (core.locked || core.eventQueue == null) {
                return;
            }
            // Up to the configured batch size is loaded and the lock taken in one synchronized
            // step.
            core.pendingEvents = core.eventQueue.loadEvents(core.configProvider.getBatchSize());
            core.locked = true;
        }
        // The upload is posted to the handler thread outside the lock, so the network call never
        // holds this instance's monitor.
        core.mHandler.post(new BatchUpload(core));
    }

    /** Sends the batch to the back end with the app's keys: true when the back end took it. */
    static boolean uploadPending(AttributionListener core) {
        try {
            JSONArray events = new JSONArray();
            for (JsonRecord record : getPendingEvents(core)) {
                events.put(record.getPayload());
            }
            JSONObject batch = new JSONObject();
            batch.put("app_key", core.appInfoProvider.getAppId());
            batch.put("client_key", core.clientKey);
            batch.put("events", events);
            int code = HttpClient.post(core.configProvider.getBackendUrl(), batch.toString()).getStatus().getCode();
            return code >= 200 && code <= 299;
        } catch (Exception e) {
            LogUtils.LogError(TAG, "cannot send events", e);
            return false;
        }
    }

    static boolean hasPendingEvents(AttributionListener core) {
        synchronized (core) {
            // A null batch and an empty one both count as nothing to send.
            return core.pendingEvents != null && !core.pendingEvents.isEmpty();
        }
    }

    static Collection<JsonRecord> getPendingEvents(AttributionListener core) {
        synchronized (core) {
            return core.pendingEvents;
        }
    }

    static void releaseLock(AttributionListener core) {
        // This is not synchronized itself; BatchUpload calls it while holding the instance lock.
        core.locked = false;
        core.pendingEvents = null;
    }

    static void onFlushComplete(AttributionListener core) {
        LogUtils.LogDebug(TAG, "flushed");
    }

    /** Flushes what is queued when the network comes back. */
    private static final class NetworkBackReceiver extends BroadcastReceiver {

        private final AttributionListener owner;

        NetworkBackReceiver(AttributionListener owner) {
            this.owner = owner;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            flushPending(owner);
        }
    }

    static final class BatchUpload
      extends SafeRunnable
    {
      private AttributionListener owner;

      BatchUpload(AttributionListener listener)
      {
        this.owner = listener;
      }

      @Override
      public final void safeRun()
      {
        // the batch is deleted once the back end took it
        boolean hasPending = AttributionListener.hasPendingEvents(this.owner) && AttributionListener.uploadPending(this.owner);
        if (hasPending)
        {
          for (JsonRecord record : AttributionListener.getPendingEvents(this.owner)) {
            AttributionListener.getEventQueue(this.owner).deleteEvent(record);
          }
        }
        synchronized (this.owner)
        {
          // Clears locked and pendingEvents, so the next FlushTask can load a new batch.
          AttributionListener.releaseLock(this.owner);
        }
        if (hasPending) {
          AttributionListener.onFlushComplete(this.owner);
        }
      }
    }

    static final class AdvertisingIdLookup
      extends SafeRunnable
    {
      private AttributionListener owner;
      private Context context;
      final UidReadyCallback callback;

      AdvertisingIdLookup(AttributionListener listener, Context context, UidReadyCallback callback)
      {
        this.owner = listener;
        this.context = context;
        this.callback = callback;
      }

      @Override
      public final void safeRun()
      {
        // The id lookup runs on this background thread, and only the result crosses to the main
        // thread.
        final String uid = DeviceInfo.getAdvertisingId(this.context);
        // deliver the id on the main thread
        new Handler(Looper.getMainLooper()).post(new SafeRunnable()
        {
          @Override
          public final void safeRun()
          {
            callback.onUidReady(uid);
          }
        });
      }
    }

    static final class BatteryReceiver
      extends BroadcastReceiver
    {
      private AttributionListener owner;

      BatteryReceiver(AttributionListener listener)
      {
        this.owner = listener;
      }

      @Override
      public final void onReceive(Context context, Intent intent)
      {
        // Each battery broadcast, including the sticky one at registration, is handed to
        // DeviceInfo.captureBatteryInfo.
        DeviceInfo.captureBatteryInfo(intent);
      }
    }

    /**
     * Waits on the AttributionListener and, each time it is notified, (re)schedules the tracking task.
     */
    static final class SenderLoop extends SafeRunnable
    {
        private static int interfaceMethodName;
        private static int variableName = 1;
        private static int charOffset = 39;

        /**
         * Also read by FlushTask through its host reference to reach the listener.
         */
        final AttributionListener owner;

        SenderLoop(final AttributionListener outer){
            super();
            owner = outer;
        }

        // Decodes an obfuscated string: shifts each char, rotates the result by t and reverses it if requested
        private static String decodeString(final int randomValue1, final boolean randomValue2, final String x, final int k, final int t)
        {
            final char[] input = (char[])((x != null) ? x.toCharArray() : x);
            final char[] zero = new char[randomValue1];
            for (int i = 0; i < randomValue1; ++i) {
                int counter = SenderLoop.variableName + 81;
                SenderLoop.interfaceMethodName = counter % 128;
                zero[i] = (char)(input[i] + k);
                zero[i] -= SenderLoop.charOffset;
            }
            if (t > 0) {
                final char[] copy = new char[randomValue1];
                System.arraycopy(zero, 0, copy, 0, randomValue1);
                System.arraycopy(copy, 0, zero, randomValue1 - t, t);
                System.arraycopy(copy, t, zero, 0, randomValue1 - t);
            }
            final char[] somethingStrange2;
            if (randomValue2) {
                int counter = SenderLoop.interfaceMethodName + 11;
                SenderLoop.variableName = counter % 128;
                somethingStrange2 = new char[randomValue1];
                for (int j = 0; j < randomValue1; ++j) {
                    counter = SenderLoop.variableName + 67;
                    SenderLoop.interfaceMethodName = counter % 128;
                    somethingStrange2[j] = zero[randomValue1 - j - 1];
                }
            } else {
                somethingStrange2 = zero;
            }
            final String output = new String(somethingStrange2);
            int counter = SenderLoop.variableName + 23;
            SenderLoop.interfaceMethodName = counter % 128;
            if (counter % 2 != 0) {
                int n = 98 / 0;
            }
            return output;
        }

        @Override
        public final void safeRun() {
            LogUtils.LogDebug(decodeString(22, false, "", 130, 1).intern(), decodeString(52, false, "", 132, 23).intern());
            // Interrupting the thread ends the loop; shutdown does that through
            // senderThread.interrupt.
            while(!Thread.currentThread().isInterrupted()) {
                try {
                    // wait to be notified, then (re)schedule the tracking task
                    synchronized(this.owner){
                        // wait releases the monitor while idle. Each wake-up clears every pending
                        // message on the handler and then posts a fresh FlushTask, so events that
                        // arrive close together collapse into one flush. For example, with an
                        // interval of 30000 ms and three enqueues 1 s apart, only the task posted
                        // after the third runs, 30 s later.
                        this.owner.wait();
                        this.owner.mHandler.removeCallbacksAndMessages(null);
                        // The delay is zero until the first session is marked sent, so early
                        // events leave at once.
                        this.owner.mHandler.postDelayed(new FlushTask(this), (this.owner.sentFirstSession) ? this.owner.sendIntervalMillis : 0L);
                    }
                }
                catch (InterruptedException e) {
                    // Catching InterruptedException clears the interrupt flag, so the explicit
                    // break is what ends the loop here.
                    LogUtils.LogError(decodeString(22, false, "", 130, 1).intern(), decodeString(63, false, "", 133, 33).intern());
                    synchronized(this.owner){
                        this.owner.onWaitInterrupted();
                    }
                    break;
                }
            }
        }
    }

    static final class FlushTask
      extends SafeRunnable
    {
      private static int mixSeed = 0;
      private static int mixState = 1;
      private static char[] charTable = {};
      private SenderLoop host;

      FlushTask(SenderLoop host)
      {
        this.host = host;
      }

      private static String decode(String source, boolean reverse, int[] params)
        throws UnsupportedEncodingException
      {
        int index = 0;
        Object bytes;
        if (source != null)
        {
          int next = mixSeed + 75;
          mixState = next % 128;
          if (next % 2 == 0)
          {
            bytes = source.getBytes("ISO-8859-1");
            ((FlushTask)null).superHashCode();
          }
          else
          {
            bytes = source.getBytes("ISO-8859-1");
          }
        }
        else
        {
          bytes = source;
        }
        byte[] flags = (byte[])bytes;
        int start = params[0];
        int length = params[1];
        int subtrahend = params[2];
        int rotation = params[3];
        char[] table = charTable;
        char[] chars = new char[length];
        System.arraycopy(table, start, chars, 0, length);
        if (flags != null)
        {
          char[] mixed = new char[length];
          int step = mixState + 63;
          mixSeed = step % 128;
          int position;
          char previous;
          if (step % 2 != 0)
          {
            position = 0;
            previous = '\0';
          }
          else
          {
            position = 0;
            previous = '\0';
          }
          for (; position < length; position++)
          {
            int inner = mixState + 65;
            mixSeed = inner % 128;
            if (inner % 2 != 0) {}
            if (flags[position] == 1)
            {
              int branch = mixState + 43;
              mixSeed = branch % 128;
              if (branch % 2 != 0) {
                mixed[position] = ((char)((chars[position] + 0) * 0 % previous));
              } else {
                mixed[position] = ((char)((chars[position] << 1) + 1 - previous));
              }
            }
            else
            {
              mixed[position] = ((char)((chars[position] << 1) - previous));
            }
            previous = mixed[position];
          }
          chars = mixed;
        }
        if (rotation > 0)
        {
          char[] copy = new char[length];
          System.arraycopy(chars, 0, copy, 0, length);
          System.arraycopy(copy, 0, chars, length - rotation, rotation);
          System.arraycopy(copy, rotation, chars, 0, length - rotation);
        }
        char[] result;
        if (reverse)
        {
          int step = mixSeed + 31;
          mixState = step % 128;
          if (step % 2 == 0) {}
          result = new char[length];
          for (int position = 0; position < length; position++)
          {
            int inner = mixState + 69;
            mixSeed = inner % 128;
            if (inner % 2 != 0) {}
            result[position] = chars[(length - position - 1)];
          }
        }
        else
        {
          result = chars;
        }
        if (subtrahend > 0)
        {
          int step = mixState + 37;
          mixSeed = step % 128;
          if (step % 2 != 0) {}
          for (; index < length; index++)
          {
            int inner = mixSeed + 113;
            mixState = inner % 128;
            if (inner % 2 == 0) {}
            result[index] -= params[2];
          }
        }
        return new String(result);
      }

      @Override
      public final void safeRun()
        throws UnsupportedEncodingException
      {
        // This runs on the handler thread and holds the listener's monitor while runDeferred loads
        // a batch. That lock is reentrant, so runDeferred's own synchronized block on it still
        // works.
        synchronized (this.host.owner)
        {
          try
          {
            AttributionListener.runDeferred(this.host.owner);
          }
          catch (Throwable throwable)
          {
            // Any Throwable from loading is logged, so the handler thread keeps running for later
            // flushes.
            LogUtils.LogError(decode("", true, new int[]{}).intern(), decode("", true, new int[]{}).intern(), throwable);
          }
        }
      }

      private int superHashCode()
      {
        return super.hashCode();
      }
    }
}
