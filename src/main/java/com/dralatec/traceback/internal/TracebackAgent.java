/*
 * Implements IAgent for the network connectors: main-thread and background handlers, the front
 * activity, JSON and version helpers, JavaScript evaluation through the JsBridge, and reflection
 * helpers over ReflectionUtils and ObjectFieldFinder. The constructor starts a background handler
 * thread and registers an activity tracker. The tracker keeps currentActivity up to date, calls
 * the frame listeners and posts the lifecycle events that StartupTask subscribes to. Listener
 * configs that connectors set up are kept in maps keyed by their JSON text, and all shared state
 * is guarded by the agent's own lock.
 */
package com.dralatec.traceback.internal;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.VideoView;

import com.dralatec.storage.LogSettings;
import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.FrameListener;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.JsContext;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LocalEventManager;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;
import com.dralatec.traceback.OnValueReceivedListener;
import com.dralatec.traceback.ViewFilter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The core's side of {@link IAgent}: what the network connectors ask of the library.
 */
final class TracebackAgent implements IAgent {

    /**
     * Two or more dot-separated parts, each starting with a letter. "see com.example.app now"
     * yields "com.example.app", while "v1.2" has no match because "2" starts with a digit.
     */
    private static final Pattern PACKAGE_NAME = Pattern.compile("[a-zA-Z][a-zA-Z0-9_]*(\\.[a-zA-Z][a-zA-Z0-9_]*)+");

    private final AppInfo appInfo;
    /**
     * Posts to the platform's main thread, where views must be touched.
     */
    private final Handler mainHandler;
    /**
     * Runs on a thread of its own, started in the constructor and named after this class, so
     * connector work stays off the main thread.
     */
    private final Handler connectorHandler;
    private Activity currentActivity;
    private JsBridge jsBridge;

    // Listener set-ups asked for by the connectors, by their config
    private final Map<String, JSONObject> activityListeners = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> dialogListeners = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> viewListeners = new LinkedHashMap<String, JSONObject>();
    private final Map<String, ViewFilter> viewFilters = new LinkedHashMap<String, ViewFilter>();
    private final List<FrameListener> frameListeners = new ArrayList<FrameListener>();
    private final ActivityTracker activityTracker = new ActivityTracker();

    TracebackAgent(AppInfo appInfo) {
        this.appInfo = appInfo;
        this.mainHandler = new Handler(Looper.getMainLooper());
        HandlerThread connectorThread = new HandlerThread(TracebackAgent.class.getSimpleName());
        connectorThread.start();
        this.connectorHandler = new Handler(connectorThread.getLooper());
        // Activity tracking starts as soon as the agent exists; shutdown unregisters it.
        appInfo.getApplication().registerActivityLifecycleCallbacks(activityTracker);
    }

    // Undoes what the constructor set up
    final void shutdown() {
        appInfo.getApplication().unregisterActivityLifecycleCallbacks(activityTracker);
        // quitSafely lets messages already due run and drops the ones posted for later.
        connectorHandler.getLooper().quitSafely();
    }

    // Keeps the activity that is in front, tells the frame listeners when activity windows come and go,
    // and posts the local events of the activities' lifecycle
    private final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            LocalEventManager.post(activity, LocalEventConsts.EVENT_ACTIVITY_CREATED, new JSONObject(), activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            LocalEventManager.post(activity, LocalEventConsts.EVENT_ACTIVITY_STARTED, new JSONObject(), activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // The activity is set before the frame listeners are called, so they see the new front
            // activity.
            setCurrentActivity(activity);
            notifyFrameChanged();
            LocalEventManager.post(activity, EventKeys.RESUME, new JSONObject(), activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            LocalEventManager.post(activity, EventKeys.PAUSE, new JSONObject(), activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Only the current activity is cleared, so destroying a background activity leaves the
            // front one in place.
            synchronized (TracebackAgent.this) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
            // Listeners hear about the change both when an activity resumes and when one is
            // destroyed.
            notifyFrameChanged();
        }
    }

    final AppInfo getAppInfo() {
        return appInfo;
    }

    final synchronized void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }

    final synchronized void setJsBridge(JsBridge jsBridge) {
        this.jsBridge = jsBridge;
    }

    private synchronized JsBridge getJsBridge() {
        return jsBridge;
    }

    final synchronized List<JSONObject> getActivityListeners() {
        // Returns a copy, so callers can iterate without holding the lock while connectors add or
        // remove configs.
        return new ArrayList<JSONObject>(activityListeners.values());
    }

    final synchronized List<JSONObject> getDialogListeners() {
        return new ArrayList<JSONObject>(dialogListeners.values());
    }

    final synchronized List<JSONObject> getViewListeners() {
        return new ArrayList<JSONObject>(viewListeners.values());
    }

    final synchronized ViewFilter getViewFilter(JSONObject config) {
        // Looked up by JSON text, so a config finds its filter only if it serializes to the same
        // text, key order included, as when it was set up.
        return viewFilters.get(config.toString());
    }

    @Override
    public Handler getMainHandler() {
        return mainHandler;
    }

    @Override
    public Handler getConnectorHandler() {
        return connectorHandler;
    }

    @Override
    public synchronized Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public boolean isProde() {
        // Counts as production only when neither the storage debug flag nor the log debug flag is
        // set.
        return !(LogSettings.debugEnabled || LogUtils.logDebug);
    }

    @Override
    public long currentTimeInMilis() {
        return ReflectionUtils.currentTime();
    }

    @Override
    public int versionCompare(String first, String second) {
        // Parts are compared as numbers, and a missing part counts as 0. "1.10" against "1.9"
        // returns 1 because 10 > 9, and "2.0" against "2" returns 0.
        String[] firstParts = first.split("\\.");
        String[] secondParts = second.split("\\.");
        for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
            int firstNumber = i < firstParts.length ? versionNumber(firstParts[i]) : 0;
            int secondNumber = i < secondParts.length ? versionNumber(secondParts[i]) : 0;
            if (firstNumber != secondNumber) {
                return firstNumber < secondNumber ? -1 : 1;
            }
        }
        return 0;
    }

    private static int versionNumber(String part) {
        // Non-digits are dropped before parsing, so "3-beta1" counts as 31 and "rc" as 0. A part
        // with more digits than an int holds makes parseInt throw NumberFormatException.
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    @Override
    public void sendErrorForIntegration(String tag, String description, String integration, Throwable error) {
        TraceLogger.logError(tag, description, integration, error);
    }

    @Override
    public void sendErrorForIntegration(String tag, String description, String integration, Throwable error, JSONObject data) {
        TraceLogger.logErrorWithData(tag, description, integration, error, data);
    }

    @Override
    public void copyJSONEntries(JSONObject to, JSONObject from) {
        copyJSONEntries(to, from, true);
    }

    @Override
    public void copyJSONEntries(JSONObject to, JSONObject from, boolean overwrite) {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // With overwrite false, keys already in the target keep their values.
            if (overwrite || !to.has(key)) {
                try {
                    to.put(key, from.opt(key));
                } catch (JSONException e) {
                    // the key is not null and the value came from a JSONObject
                }
            }
        }
    }

    @Override
    public JSONObject copyJSONObject(JSONObject source) {
        return copyJSONObject(source, false);
    }

    @Override
    public JSONObject copyJSONObject(JSONObject source, boolean deep) {
        // A shallow copy shares nested objects and arrays with the source. A deep copy copies
        // nested JSONObjects, but JSONArrays are still shared.
        JSONObject copy = new JSONObject();
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = source.opt(key);
            if (deep && value instanceof JSONObject) {
                value = copyJSONObject((JSONObject) value, true);
            }
            try {
                copy.put(key, value);
            } catch (JSONException e) {
                // the key is not null and the value came from a JSONObject
            }
        }
        return copy;
    }

    @Override
    public boolean hasImpExtra(JSONObject eventData) {
        // True only when the extra is there and is a JSON object; a value of another type counts
        // as absent.
        return eventData.optJSONObject(LocalEventConsts.EVENT_IMP_EXTRA) != null;
    }

    @Override
    public JSONObject getImpExtra(JSONObject eventData) {
        return eventData.optJSONObject(LocalEventConsts.EVENT_IMP_EXTRA);
    }

    @Override
    public String getQueryParameter(String url, String name) {
        // Returns the decoded value, or null when the parameter is not there.
        return Uri.parse(url).getQueryParameter(name);
    }

    // A store link names the package in its id parameter; otherwise the first dotted name in the text
    @Override
    public String extractPackageNameFromString(String text) {
        if (text == null) {
            return null;
        }
        Uri uri = Uri.parse(text);
        if (uri.isHierarchical()) {
            String id = uri.getQueryParameter("id");
            if (id != null) {
                return id;
            }
        }
        Matcher matcher = PACKAGE_NAME.matcher(text);
        return matcher.find() ? matcher.group() : null;
    }

    // Runs the code through the require function in the bridge's web view; the script comes to the listener
    @Override
    public String getWebViewJs(String require, String code, OnValueReceivedListener listener) {
        // Always returns null; the script result or error arrives later through the listener.
        getJsBridge().evaluateScript(new ValueCallback(listener), require, code);
        return null;
    }

    @Override
    public String getUtilsJs(String require, String code, OnValueReceivedListener listener) {
        getJsBridge().evaluateScript(new ValueCallback(listener), require, code);
        return null;
    }

    /**
     * Maps the JsCallback outcome to the listener's pair: a result comes with a null error, an
     * error description with a null value.
     */
    private static final class ValueCallback implements JsCallback {

        private final OnValueReceivedListener listener;

        ValueCallback(OnValueReceivedListener listener) {
            this.listener = listener;
        }

        @Override
        public void onResult(String result) {
            listener.onValueReceived(null, result);
        }

        @Override
        public void onError(String description) {
            listener.onValueReceived(description, null);
        }
    }

    // Each call runs the script first, so that its functions are there in the shared web view
    @Override
    public JsContext createJsContext(final String script) {
        final JsBridge bridge = getJsBridge();
        return new JsContext() {
            @Override
            public void callFunction(JsCallback callback, String functionName, Object... params) {
                // Example: script "function f(a){}" and name "f" are sent as "function f(a){};\nf"
                // with the params.
                bridge.evaluateScript(callback, script + ";\n" + functionName, params);
            }
        };
    }

    @Override
    public FieldDefinition.Builder createFieldDefBuilder() {
        return ReflectionUtils.definition();
    }

    @Override
    public Field getField(Class clazz, FieldDefinition definition) {
        return ReflectionUtils.findField(clazz, definition);
    }

    @Override
    public List<Field> getFields(Class clazz, FieldDefinition definition) {
        return ReflectionUtils.findFields(clazz, definition);
    }

    @Override
    public Field[] getFields(Object target) {
        return ReflectionUtils.getFields(target, false);
    }

    @Override
    public Field[] getFields(Object target, boolean includeSuperclasses) {
        return ReflectionUtils.getFields(target, includeSuperclasses);
    }

    @Override
    public Field[] combineFields(Field[] first, Field[] second) {
        // The first array's fields come first, and duplicates are kept.
        Field[] combined = new Field[first.length + second.length];
        System.arraycopy(first, 0, combined, 0, first.length);
        System.arraycopy(second, 0, combined, first.length, second.length);
        return combined;
    }

    @Override
    public <T> T getObject(Class clazz, Object object, FieldDefinition field, T defaultValue) {
        // The default is returned both when no field matches and when the field holds null.
        Field found = ReflectionUtils.findField(clazz, field);
        if (found == null) {
            return defaultValue;
        }
        T value = new ObjectField<T>(found, object).getValue();
        return value != null ? value : defaultValue;
    }

    @Override
    public Field getFirstFieldOfType(Object target, Class type) {
        // These overloads search only the target's own class, because searchSuperclasses is false.
        return getFirstFieldOfType(target, type, 0, false, 0, 0, false, 0);
    }

    @Override
    public Field getFirstFieldOfType(Object target, Class type, int index) {
        return getFirstFieldOfType(target, type, index, false, 0, 0, false, 0);
    }

    @Override
    public Field getFirstFieldOfType(Object target, Class type, boolean exactType) {
        return getFirstFieldOfType(target, type, 0, exactType, 0, 0, false, 0);
    }

    @Override
    public Field getFirstFieldOfType(Object target, Class type, int modifiersToInclude, int modifiersToExclude) {
        return getFirstFieldOfType(target, type, 0, false, modifiersToInclude, modifiersToExclude, false, 0);
    }

    @Override
    public Field getFirstFieldOfType(Object target, Class type, int index, boolean exactType) {
        return getFirstFieldOfType(target, type, index, exactType, 0, 0, false, 0);
    }

    @Override
    public Field getFirstFieldOfType(Object target, Class type, boolean exactType, int modifiersToInclude, int modifiersToExclude) {
        return getFirstFieldOfType(target, type, 0, exactType, modifiersToInclude, modifiersToExclude, false, 0);
    }

    @Override
    public Field getFirstFieldOfType(Object target, Class type, int index, boolean exactType, int modifiersToInclude,
                                     int modifiersToExclude, boolean searchSuperclasses, int depth) {
        return ReflectionUtils.getFirstFieldOfType(target, type, index, exactType, modifiersToInclude, modifiersToExclude,
                searchSuperclasses, depth);
    }

    @Override
    public Field getFirstFieldWithPrefix(Class clazz, String typeNamePrefix) {
        return ReflectionUtils.getFirstFieldWithPrefix(clazz, typeNamePrefix);
    }

    @Override
    public String getFirstString(Object target, String prefix) {
        return ReflectionUtils.getFirstString(target, prefix);
    }

    @Override
    public <T> ObjectField<T> getObjectField(Object source, ObjectFieldChecker checker, FieldGetter getter, List<String> pathSegments, int depth) {
        // Static fields are offered to the checker too, because skipStatic is false here.
        return ObjectFieldFinder.getInstance().createObjectField(source, checker, getter, pathSegments, depth, false);
    }

    // The platform keeps a view's listeners in its ListenerInfo
    private static Object listenerInfo(View view) {
        // Null when the view has no such field or has not set any listener yet.
        return ReflectionUtils.getFieldValue(view, "mListenerInfo");
    }

    @Override
    public View.OnClickListener getOnClickListener(View view) {
        Object info = listenerInfo(view);
        // Reads the listener out of the view's ListenerInfo; null when none is set.
        return info == null ? null : (View.OnClickListener) ReflectionUtils.getFieldValue(info, "mOnClickListener");
    }

    @Override
    public <T extends View> T getView(View root, Class<T> type, boolean includeRoot) {
        // The root is only returned when includeRoot is set. Otherwise the search goes through
        // ViewLookup from the root.
        if (includeRoot && type.isInstance(root)) {
            return (T) root;
        }
        return ViewLookup.findFirstView(root, type, false);
    }

    @Override
    public boolean isViewVisible(View view) {
        // Both must hold: the view and its ancestors are visible, and some part of it is on
        // screen.
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    @Override
    public synchronized void setupActivityListener(JSONObject config) {
        activityListeners.put(config.toString(), config);
    }

    @Override
    public synchronized void removeActivityListener(JSONObject config) {
        activityListeners.remove(config.toString());
    }

    @Override
    public synchronized void setupDialogListener(JSONObject config) {
        dialogListeners.put(config.toString(), config);
    }

    @Override
    public synchronized void removeDialogListener(JSONObject config) {
        dialogListeners.remove(config.toString());
    }

    @Override
    public void setupViewListeners(JSONObject config) {
        // A null filter is stored, so getViewFilter returns null for this config.
        setupViewListeners(config, null);
    }

    @Override
    public synchronized void setupViewListeners(JSONObject config, ViewFilter filter) {
        viewListeners.put(config.toString(), config);
        // Configs and filters share the JSON-text key, so setting up the same config again
        // replaces both.
        viewFilters.put(config.toString(), filter);
    }

    @Override
    public synchronized void removeViewListeners(JSONObject config) {
        viewListeners.remove(config.toString());
        viewFilters.remove(config.toString());
    }

    // The index-th web view of the activity that the filter keeps; the first one for a negative index
    @Override
    public WebView getAdWebViewFromActivity(Activity activity, int index, ViewFilter filter) {
        List<WebView> webViews = ViewLookup.findViews(activity, WebView.class, -1, null, false, false, null);
        // Null when the lookup finds no web views at all.
        if (webViews == null) {
            return null;
        }
        List<WebView> kept = new ArrayList<WebView>();
        for (WebView webView : webViews) {
            if (filter == null || filter.shouldKeep(webView)) {
                kept.add(webView);
            }
        }
        // Example: with two kept web views, index 1 gives the second, index 2 gives null and -1
        // gives the first.
        int position = index < 0 ? 0 : index;
        return position < kept.size() ? kept.get(position) : null;
    }

    @Override
    public synchronized void setupFrameListener(FrameListener listener) {
        // The same listener can be added twice and is then called twice; each remove takes away
        // one occurrence.
        frameListeners.add(listener);
    }

    @Override
    public synchronized void removeFrameListener(FrameListener listener) {
        frameListeners.remove(listener);
    }

    // Tells the frame listeners that the tracked frames changed
    final void notifyFrameChanged() {
        List<FrameListener> listeners;
        synchronized (this) {
            // Listeners run on a copy, outside the lock, so a listener may add or remove listeners
            // while it is being called.
            listeners = new ArrayList<FrameListener>(frameListeners);
        }
        for (FrameListener listener : listeners) {
            listener.onFrameChanged();
        }
    }

    @Override
    public void replaceOnClickListener(View view, View.OnClickListener listener) {
        // Replaces any click listener outright. The touch and media variants below wrap the
        // current listener together with the new one.
        view.setOnClickListener(listener);
    }

    @Override
    public void replaceOnTouchListener(View view, View.OnTouchListener listener) {
        Object info = listenerInfo(view);
        // The current touch listener is read from ListenerInfo, because View has no getter for it.
        View.OnTouchListener current = info == null ? null : (View.OnTouchListener) ReflectionUtils.getFieldValue(info, "mOnTouchListener");
        view.setOnTouchListener(new SafeTouchListener(current, listener));
    }

    @Override
    public void replaceOnMediaPreparedListener(View view, MediaPlayer.OnPreparedListener listener) {
        // The view must be a VideoView: the field is read from it and the cast below throws
        // otherwise.
        MediaPlayer.OnPreparedListener current = (MediaPlayer.OnPreparedListener) ReflectionUtils.getFieldValue(view, "mOnPreparedListener");
        ((VideoView) view).setOnPreparedListener(new CompositePreparedListener(current, listener));
    }

    @Override
    public void replaceOnMediaCompletionListener(View view, MediaPlayer.OnCompletionListener listener) {
        MediaPlayer.OnCompletionListener current = (MediaPlayer.OnCompletionListener) ReflectionUtils.getFieldValue(view, "mOnCompletionListener");
        ((VideoView) view).setOnCompletionListener(new SafeCompletionListener(current, listener));
    }

    @Override
    public void replaceOnMediaCompletionListener(MediaPlayer mediaPlayer, MediaPlayer.OnCompletionListener listener) {
        // Reads the player's current completion listener, which may be null, so the wrapper can
        // include it.
        MediaPlayer.OnCompletionListener current = (MediaPlayer.OnCompletionListener) ReflectionUtils.getFieldValue(mediaPlayer, "mOnCompletionListener");
        mediaPlayer.setOnCompletionListener(new SafeCompletionListener(current, listener));
    }
}
