package com.dralatec.traceback.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

final class AttributionListener$6
  extends SafeRunnable
{
  private static int mixState = 0;
  private static int mixSeed = 1;
  private static int[] cipherKey = {};
  final AttributionListener owner;
  private Application application;
  private Activity activity;
  private boolean debug;
  private String appId;
  private String source;
  
  AttributionListener$6(AttributionListener listener, Application application, Activity activity, boolean debug, String appId, String source)
  {
    this.owner = listener;
    this.application = application;
    this.activity = activity;
    this.debug = debug;
    this.appId = appId;
    this.source = source;
  }
  
  private static String decode(int[] data, int length)
  {
    int next = mixSeed + 107;
    mixState = next % 128;
    char[] block;
    char[] output;
    int[] key;
    int index;
    if (next % 2 != 0)
    {
      block = new char[2];
      output = new char[data.length >> 1];
      key = (int[])cipherKey.clone();
      index = 1;
    }
    else
    {
      block = new char[4];
      output = new char[data.length << 1];
      key = (int[])cipherKey.clone();
      index = 0;
    }
    while (index < data.length)
    {
      int step = mixSeed + 69;
      mixState = step % 128;
      if (step % 2 != 0) {}
      block[0] = ((char)(data[index] >> 16));
      block[1] = ((char)data[index]);
      block[2] = ((char)(data[(index + 1)] >> 16));
      block[3] = ((char)data[(index + 1)]);
      BlockCipher.cipherBlock(block, key, false);
      output[(index << 1)] = block[0];
      output[((index << 1) + 1)] = block[1];
      output[((index << 1) + 2)] = block[2];
      output[((index << 1) + 3)] = block[3];
      index += 2;
    }
    return new String(output, 0, length);
  }
  
  @Override
  public final void safeRun()
  {
    try
    {
      LogUtils.LogDebug(decode(new int[]{}, 22).intern(), decode(new int[]{}, 31).intern());
      ConfigProvider configProvider = AttributionListener.getConfigProvider(this.owner);
      AppInfoProvider appInfoProvider = AttributionListener.getAppInfoProvider(this.owner);
      SessionInfoProvider sessionInfoProvider = AttributionListener.getSessionInfoProvider(this.owner);
      FrameViewTracker frameViewTracker = AttributionListener.getFrameViewTracker(this.owner);
      AppInfo appInfo = AttributionListener.registerAppInfo(this.owner, AppInfo.create(this.application, this.activity));
      AttributionListener.getStartupRegistry(this.owner).addListener(new StartupListener()
      {
        @Override
        public final void onStartup()
        {
          AttributionListener.flushPending(AttributionListener$6.this.owner);
        }
      });
      TracebackAgent tracebackAgent = new TracebackAgent(appInfo);
      EventBus eventBus = AttributionListener.registerEventBus(this.owner, new EventBus(this.owner, tracebackAgent));
      TraceLogger.setReporter(eventBus);
      AttributionListener.setDebugMode(this.owner, this.debug);
      if (this.debug) {
        LogUtils.ExtLogError(decode(new int[]{}, 22).intern(), decode(new int[]{}, 94).intern());
      }
      try
      {
        Class.forName(decode(new int[]{}, 20).intern());
      }
      catch (Throwable ignored)
      {
        // a missing optional class is not an error
      }
      DeviceInfo.putDisplayMetrics(this.activity);
      AttributionListener.getAppInfoProvider(this.owner).setAppId(this.appId);
      Context applicationContext = this.application.getApplicationContext();
      AttributionListener.setAppContext(this.owner, applicationContext);
      CacheWrapper cacheWrapper = AttributionListener.registerCacheWrapper(this.owner, new CacheWrapper(applicationContext, configProvider.getCacheConfig(), new String(new char[]{})));
      AttributionListener.registerEventQueue(this.owner, new EventQueue(decode(new int[]{}, 8).intern(), decode(new int[]{}, 6).intern(), cacheWrapper));
      NetworkChangeReceiver networkChangeReceiver = AttributionListener.registerNetworkReceiver(this.owner, new NetworkChangeReceiver(applicationContext));
      PackageTracker packageTracker = AttributionListener.registerPackageTracker(this.owner, new PackageTracker(applicationContext, cacheWrapper));
      EventReporter eventReporter = AttributionListener.registerEventReporter(this.owner, new EventReporter(applicationContext, networkChangeReceiver, packageTracker, appInfoProvider, configProvider, sessionInfoProvider));
      AttributionListener.registerJsBridge(this.owner, new JsBridge(applicationContext));
      BridgeSettings bridgeSettings = AttributionListener.registerBridgeSettings(this.owner, new BridgeSettings(applicationContext, cacheWrapper, eventReporter));
      bridgeSettings.setValueFetcher(AttributionListener.registerValueFetcher(this.owner, new ValueFetcher(applicationContext, bridgeSettings, cacheWrapper, networkChangeReceiver, configProvider)));
      AttributionListener.registerThreadMonitor(this.owner, new ThreadMonitor());
      AttributionListener.registerConnectorManager(this.owner, new ConnectorManager(applicationContext, frameViewTracker, bridgeSettings, appInfo, eventBus, tracebackAgent));
      LogUtils.LogDebug(decode(new int[]{}, 22).intern(), decode(new int[]{}, 34).intern() + configProvider.getSummary());
      Context context;
      if (this.activity != null)
      {
        int step = mixSeed + 37;
        mixState = step % 128;
        if (step % 2 != 0)
        {
          Activity current = this.activity;
          int trap = 58 / 0;
          context = current;
        }
        else
        {
          context = this.activity;
        }
      }
      else
      {
        context = applicationContext;
      }
      String trackingSource = this.source;
      boolean hasActivity;
      if (this.activity == null)
      {
        hasActivity = false;
      }
      else
      {
        int step = mixSeed + 115;
        mixState = step % 128;
        hasActivity = true;
      }
      AttributionListener.startTracking(this.owner, context, trackingSource, hasActivity);
      boolean noActivity;
      if (this.activity == null)
      {
        int step = mixState + 117;
        mixSeed = step % 128;
        noActivity = true;
      }
      else
      {
        noActivity = false;
        int step = mixState + 117;
        mixSeed = step % 128;
      }
      AttributionListener.setReady(this.owner, noActivity);
      AttributionListener.getAttributionStarter(this.owner).attach(applicationContext, this.owner);
      AttributionListener.setPreviousHandler(this.owner, Thread.getDefaultUncaughtExceptionHandler());
      Thread.setDefaultUncaughtExceptionHandler(new AttributionListener$6$2(this));
      AttributionListener.getSessionInfoProvider(this.owner).startSession();
      AttributionListener.getConnectorStarter(this.owner).connect(applicationContext, packageTracker, eventBus);
      AttributionListener.registerNetworkState(this.owner, networkChangeReceiver);
      AttributionListener.setContextState(this.owner, applicationContext);
      LocalEventDispatcher.subscribe(applicationContext, EventKeys.RESUME, new AttributionListener$6$4(this));
      LocalEventDispatcher.subscribe(applicationContext, EventKeys.PAUSE, new AttributionListener$6$1(this));
      AttributionListener.initPhaseA(this.owner);
      AttributionListener.initPhaseB(this.owner);
      AttributionListener.runDeferred(this.owner);
      AttributionListener.initPhaseD(this.owner);
    }
    catch (Exception exception)
    {
      TraceLogger.logThrowable(decode(new int[]{}, 22).intern(), decode(new int[]{}, 35).intern(), exception, true);
    }
  }
}
