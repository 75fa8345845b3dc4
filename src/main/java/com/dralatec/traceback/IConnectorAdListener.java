/*
 * Describes one network's ad listener. Its lifecycle calls are setupListeners, register and
 * destroy, and it exposes its context, agent and connector. It keeps a current JSON object through
 * a set/get pair. It sends and subscribes to local events by name. It schedules SafeRunnables on
 * the main or connector thread, now, posted or delayed. It wraps SDK callbacks in
 * CallbackSafeRunnable and reads objects by FieldDefinition.
 */
package com.dralatec.traceback;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import org.json.JSONObject;

/**
 * One network's ad listener: it registers for the library's local events and watches the SDK's ads.
 */
public interface IConnectorAdListener {

    void setupListeners();

    void register();

    void destroy();

    Context getContext();

    IAgent getAgent();

    DralatecConnector getConnector();

    void setCurrentJson(JSONObject json);

    JSONObject getCurrentJson();

    String getWebViewJs();

    void callUtilsJsFunction(JsCallback callback, String methodName, Object... args);

    void sendEvent(String eventName, JSONObject jsonObject);

    /**
     * The event name is matched against the names in LocalEventConsts; the second method differs
     * only by asking for main-thread delivery.
     */
    void registerForEvent(String eventName, LocalEvent localEvent);

    void registerForEventOnMainThread(String eventName, LocalEvent localEvent);

    /**
     * Each thread has three forms: run, post, and post after a delay in milliseconds.
     */
    void runOnMainThread(SafeRunnable runnable);

    void postOnMainThread(SafeRunnable runnable);

    void postDeplayedOnMainThread(SafeRunnable runnable, long delayMillis);

    void runOnConnectorThread(SafeRunnable runnable);

    void postOnConnectorThread(SafeRunnable runnable);

    void postDelayedOnConnectorThread(SafeRunnable runnable, long delayMillis);

    /**
     * Per CallbackSafeRunnable, this work runs on the connector's thread; the overload adds a
     * createThread flag.
     */
    void onCallbackReceived(CallbackSafeRunnable runnable);

    void onCallbackReceived(CallbackSafeRunnable runnable, boolean createThread);

    <T> T getObject(Class clazz, FieldDefinition field, T oDefault);

    <T> T getObject(Class clazz, Object object, FieldDefinition field);

    <T> T getObject(Class clazz, FieldDefinition field);

    <T> T getObject(Class clazz, Object object, FieldDefinition field, T oDefault);

    void replaceOnClickListener(View view, View.OnClickListener onClickListener);

    void replaceOnTouchListener(View view, View.OnTouchListener onTouchListener);

    void replaceOnMediaPreparedListener(View view, MediaPlayer.OnPreparedListener onPreparedListener);

    void replaceOnMediaCompletionListener(View view, MediaPlayer.OnCompletionListener onCompletionListener);

    /**
     * As in IAgent, this overload targets a MediaPlayer instead of a View.
     */
    void replaceOnMediaCompletionListener(MediaPlayer mediaPlayer, MediaPlayer.OnCompletionListener onCompletionListener);
}
