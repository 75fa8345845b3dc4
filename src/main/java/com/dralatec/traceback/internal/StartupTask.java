/*
 * Starts the library's core on one run of safeRun. It builds each component in dependency order
 * and registers it on the AttributionListener owner, then starts tracking and puts in place a
 * crash handler that chains to the one it replaces. Next it starts the session and subscribes
 * resume and pause handlers, and finally triggers the startup listeners and the held-back work.
 * The nested listener and handler classes keep the task to reach the owner later, from lifecycle
 * events or an uncaught exception.
 */
package com.dralatec.traceback.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

final class StartupTask
  extends SafeRunnable
{
  private static int mixState = 0;
  private static int mixSeed = 1;
  private static int[] cipherKey = {};
  /**
   * Reached by PauseListener, ResumeListener and CrashHandler through their host task, long after
   * safeRun has returned.
   */
  final AttributionListener owner;
  private Application application;
  private Activity activity;
  private boolean debug;
  private String appId;
  private String clientKey;
  
  StartupTask(AttributionListener listener, Application application, Activity activity, boolean debug, String appId, String clientKey)
  {
    this.owner = listener;
    this.application = application;
    this.activity = activity;
    this.debug = debug;
    this.appId = appId;
    this.clientKey = clientKey;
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
  
  /**
   * Steps run strictly in order, because later constructors take components that earlier lines
   * registered; moving a line above the one that creates its input breaks start-up.
   */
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
      // The AppInfo that registerAppInfo returns is the one the rest of start-up hands on, to
      // TracebackAgent and ConnectorManager.
      AppInfo appInfo = AttributionListener.registerAppInfo(this.owner, AppInfo.create(this.application, this.activity));
      // Added before notifyStartup is triggered further down, so pending work is flushed when
      // start-up completes.
      AttributionListener.getStartupRegistry(this.owner).addListener(new StartupListener()
      {
        @Override
        public final void onStartup()
        {
          AttributionListener.flushPending(StartupTask.this.owner);
        }
      });
      TracebackAgent tracebackAgent = new TracebackAgent(appInfo);
      EventBus eventBus = AttributionListener.registerEventBus(this.owner, new EventBus(this.owner, tracebackAgent));
      // From here on TraceLogger reports through this event bus, including the failure log in the
      // catch below.
      TraceLogger.setReporter(eventBus);
      AttributionListener.setDebugMode(this.owner, this.debug);
      if (this.debug) {
        LogUtils.ExtLogError(decode(new int[]{}, 22).intern(), decode(new int[]{}, 94).intern());
      }
      // The class is only probed; a failure to load it is ignored and start-up goes on.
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
      // The cache goes in first because the event queue, package tracker, bridge settings and
      // value fetcher all take it.
      CacheWrapper cacheWrapper = AttributionListener.registerCacheWrapper(this.owner, new CacheWrapper(applicationContext, configProvider.getCacheConfig(), new String(new char[]{})));
      AttributionListener.registerEventQueue(this.owner, new EventQueue(decode(new int[]{}, 8).intern(), decode(new int[]{}, 6).intern(), cacheWrapper));
      NetworkChangeReceiver networkChangeReceiver = AttributionListener.registerNetworkReceiver(this.owner, new NetworkChangeReceiver(applicationContext));
      PackageTracker packageTracker = AttributionListener.registerPackageTracker(this.owner, new PackageTracker(applicationContext, cacheWrapper));
      EventReporter eventReporter = AttributionListener.registerEventReporter(this.owner, new EventReporter(applicationContext, networkChangeReceiver, packageTracker, appInfoProvider, configProvider, sessionInfoProvider));
      AttributionListener.registerJsBridge(this.owner, new JsBridge(applicationContext));
      BridgeSettings bridgeSettings = AttributionListener.registerBridgeSettings(this.owner, new BridgeSettings(applicationContext, cacheWrapper, eventReporter));
      // BridgeSettings and ValueFetcher depend on each other. The settings are built first, passed
      // into the fetcher, and then given the fetcher.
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
      // hasActivity records whether start-up was given an activity, and the context is the
      // activity when there is one, else the application context.
      String trackingSource = this.clientKey;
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
      // noActivity is the reverse of hasActivity, for setReady.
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
      // The current default handler must be stored before CrashHandler replaces it. Otherwise the
      // stored handler would be the CrashHandler itself, and a crash would call into it again and
      // again.
      AttributionListener.setPreviousHandler(this.owner, Thread.getDefaultUncaughtExceptionHandler());
      Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
      // The session starts only after the crash handler is in place, before the connectors
      // connect.
      AttributionListener.getSessionInfoProvider(this.owner).startSession();
      AttributionListener.getConnectorManager(this.owner).connect(applicationContext, packageTracker, eventBus);
      AttributionListener.registerNetworkState(this.owner, networkChangeReceiver);
      AttributionListener.registerBatteryReceiver(this.owner, applicationContext);
      // TracebackAgent's activity tracker posts these keys when an activity resumes or pauses, and
      // the owner then gets onResume or onPause.
      LocalEventDispatcher.subscribe(applicationContext, EventKeys.RESUME, new ResumeListener(this));
      LocalEventDispatcher.subscribe(applicationContext, EventKeys.PAUSE, new PauseListener(this));
      // Startup listeners run first, so held-back work is flushed before the sender is woken and
      // the deferred tasks run.
      AttributionListener.notifyStartup(this.owner);
      AttributionListener.wakeSender(this.owner);
      AttributionListener.runDeferred(this.owner);
      AttributionListener.markFirstSessionSent(this.owner);
    }
    catch (Exception exception)
    {
      // Any Exception from a step above is logged, and the steps after it are skipped, so the
      // owner is left part-way set up. Errors are not caught here.
      TraceLogger.logThrowable(decode(new int[]{}, 22).intern(), decode(new int[]{}, 35).intern(), exception, true);
    }
  }
  
  /**
   * Forwards each pause event to the owner's onPause; the event data and args are not read.
   */
  static final class PauseListener
    extends LocalEvent
  {
    private StartupTask host;

    PauseListener(StartupTask host)
    {
      this.host = host;
    }

    @Override
    public final void onEvent(JSONObject event, Object... args)
    {
      AttributionListener.onPause(this.host.owner);
    }
  }

  /**
   * Replaces the default uncaught-exception handler. It logs the error, flushes pending work and
   * then hands the crash to the handler that start-up stored.
   */
  static final class CrashHandler
    implements Thread.UncaughtExceptionHandler
  {
    private static int mixSeed = 0;
    private static int mixState = 1;
    private static int charShift = 38;
    private StartupTask host;

    CrashHandler(StartupTask host)
    {
      this.host = host;
    }

    private static String decode(String source, int rotation, int offset, boolean reverse, int length)
    {
      int index = 0;
      int next = mixSeed + 41;
      mixState = next % 128;
      if (next % 2 == 0) {}
      Object chars;
      if (source != null) {
        chars = source.toCharArray();
      } else {
        chars = source;
      }
      char[] input = (char[])chars;
      char[] shifted = new char[length];
      int position = 0;
      while (position < length)
      {
        int step = mixSeed + 55;
        mixState = step % 128;
        if (step % 2 == 0)
        {
          shifted[position] = ((char)(input[position] * offset));
          shifted[position] %= charShift;
          position += 73;
          continue;
        }
        shifted[position] = ((char)(input[position] + offset));
        shifted[position] -= charShift;
        position++;
      }
      if (rotation > 0)
      {
        int step = mixState + 111;
        mixSeed = step % 128;
        if (step % 2 != 0)
        {
          char[] copy = new char[length];
          System.arraycopy(shifted, 1, copy, 0, length);
          System.arraycopy(copy, 1, shifted, length * rotation, rotation);
          System.arraycopy(copy, rotation, shifted, 0, length >> rotation);
        }
        else
        {
          char[] copy = new char[length];
          System.arraycopy(shifted, 0, copy, 0, length);
          System.arraycopy(copy, 0, shifted, length - rotation, rotation);
          System.arraycopy(copy, rotation, shifted, 0, length - rotation);
        }
      }
      char[] result;
      if (reverse)
      {
        result = new char[length];
        for (; index < length; index++) {
          result[index] = shifted[(length - index - 1)];
        }
      }
      else
      {
        result = shifted;
      }
      String decoded = new String(result);
      int step = mixState + 105;
      mixSeed = step % 128;
      if (step % 2 != 0)
      {
        int trap = ((Object[])null).length;
      }
      return decoded;
    }

    /**
     * Pending work is flushed before the stored handler runs, because that handler may end the
     * process.
     */
    @Override
    public final void uncaughtException(Thread thread, Throwable throwable)
    {
      int next = mixSeed + 83;
      mixState = next % 128;
      if (next % 2 == 0) {}
      TraceLogger.logError(decode("", 17, 129, false, 22).intern(), decode("", 10, 140, false, 18).intern(), decode("", 3, 137, false, 9).intern(), throwable);
      AttributionListener.flushPending(this.host.owner);
      AttributionListener.getPreviousHandler(this.host.owner).uncaughtException(thread, throwable);
      int step = mixSeed + 21;
      mixState = step % 128;
      if (step % 2 == 0) {
        ((CrashHandler)null).superHashCode();
      }
    }

    private int superHashCode()
    {
      return super.hashCode();
    }
  }

  /**
   * Forwards each resume event to the owner's onResume; the event data and args are not read.
   */
  static final class ResumeListener
    extends LocalEvent
  {
    private StartupTask host;

    ResumeListener(StartupTask host)
    {
      this.host = host;
    }

    @Override
    public final void onEvent(JSONObject event, Object... args)
    {
      AttributionListener.onResume(this.host.owner);
    }
  }
}
