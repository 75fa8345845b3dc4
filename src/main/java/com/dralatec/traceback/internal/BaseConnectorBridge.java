/*
 * Base implementation of the connector ad-listener interface that moves work between the main
 * thread and the agent's connector thread. Context, agent and JavaScript calls are all reached
 * through the DralatecConnector passed to the constructor. Local event registrations are recorded
 * in eventMap so that unregisterFromAllEvents can undo them. Each replace method swaps a listener
 * on the main thread, using a wrapper that re-posts every callback so the caller's listener runs
 * on the connector thread.
 */
package com.dralatec.traceback.internal;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.IConnectorAdListener;
import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LocalEventManager;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.DralatecConnector;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseConnectorBridge extends LocalEventConsts implements IConnectorAdListener {

    private static int[] stringKey = {};

    /**
     * Maps each registered listener to its event name. When registration goes through
     * registerForEvent, the key is the LocalEventBridge wrapper, and the keys are what get
     * unregistered later.
     */
    private Map<LocalEvent, String> eventMap;
    private DralatecConnector dralatecConnector;
    /**
     * Written and read only through the agent's copyJSONObject, never by handing out the field
     * itself.
     */
    private JSONObject currentJson;

    protected BaseConnectorBridge(DralatecConnector dralatecConnector) {
        this.dralatecConnector = dralatecConnector;
        // Created before setupListeners and register run, because those calls may reach
        // registerForEventOnMainThread, which writes to this map.
        eventMap = new HashMap<LocalEvent, String>();

        // These calls run inside the base constructor, before any subclass field initializers, so
        // overrides must not rely on subclass fields.
        setupListeners();

        register();
    }

    // Decodes an encoded string constant, two ints (four chars) per block.
    private static String decodeString(int[] data, int length) {
        char[] block = new char[4];
        // Each int yields two chars, so the buffer is twice data.length. For example, 4 ints give
        // 8 chars, and a length of 6 keeps only the first 6.
        char[] chars = new char[data.length << 1];
        int[] key = (int[]) stringKey.clone();
        for (int i = 0; i < data.length; i += 2) {
            block[0] = (char) (data[i] >> 16);
            block[1] = (char) data[i];
            block[2] = (char) (data[i + 1] >> 16);
            block[3] = (char) data[i + 1];
            // The block is transformed in place. Int index i maps to char index 2i, so each pair
            // of ints fills four consecutive output slots.
            BlockCipher.cipherBlock(block, stringKey, false);
            chars[i << 1] = block[0];
            chars[(i << 1) + 1] = block[1];
            chars[(i << 1) + 2] = block[2];
            chars[(i << 1) + 3] = block[3];
        }
        return new String(chars, 0, length);
    }

    @Override
    public Context getContext() {
        return getConnector().getContext();
    }

    @Override
    public IAgent getAgent() {
        return getConnector().getAgent();
    }

    @Override
    public DralatecConnector getConnector() {
        return dralatecConnector;
    }

    @Override
    public void setCurrentJson(JSONObject json) {
        currentJson = getAgent().copyJSONObject(json, true);
    }

    @Override
    public JSONObject getCurrentJson() {
        return getAgent().copyJSONObject(currentJson);
    }

    @Override
    public String getWebViewJs() {
        return getConnector().getWebViewJs();
    }

    @Override
    public void callUtilsJsFunction(JsCallback callback, String methodName, Object... args) {
        // The JsCallbackBridge wrapper makes onResult and onError run on the connector thread,
        // whichever thread the connector reports them from.
        getConnector().callJsFunction(new JsCallbackBridge(this, callback), methodName, args);
    }

    @Override
    public void sendEvent(String eventName, JSONObject jsonObject) {
        LocalEventManager.post(getContext(), eventName, jsonObject);
    }

    @Override
    public void registerForEvent(String eventName, final LocalEvent localEvent) {
        // The map stores the wrapper rather than localEvent, so events are delivered through the
        // connector thread.
        registerForEventOnMainThread(eventName, new LocalEventBridge(this, localEvent));
    }

    /**
     * Synchronized together with unregisterFromAllEvents so the map is never changed while it is
     * being iterated.
     */
    @Override
    public synchronized void registerForEventOnMainThread(String eventName, LocalEvent localEvent) {
        LocalEventManager.register(getContext(), eventName, localEvent);
        // Registering the same listener object twice replaces its name, so it appears once in the
        // map and is unregistered once.
        eventMap.put(localEvent, eventName);
    }

    public synchronized void unregisterFromAllEvents() {
        // Unregisters by listener object only; the event names stored as values are not needed for
        // this.
        for (LocalEvent e: eventMap.keySet()) {
            LocalEventManager.unregister(getContext(), e);
        }
        // Clearing the map after unregistering lets the bridge register again without leaving
        // stale entries behind.
        eventMap.clear();
    }

    @Override
    public void runOnMainThread(final SafeRunnable runnable) {
        // Already on the main looper, so the runnable finishes before this method returns; from
        // any other thread it is queued instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }

        postOnMainThread(runnable);
    }

    @Override
    public void postOnMainThread(final SafeRunnable runnable) {
        getAgent().getMainHandler().post(runnable);
    }

    @Override
    public void postDeplayedOnMainThread(final SafeRunnable runnable, long delayMillis) {
        getAgent().getMainHandler().postDelayed(runnable, delayMillis);
    }

    @Override
    public void runOnConnectorThread(final SafeRunnable runnable) {
        // Same shortcut as runOnMainThread, but it compares against the looper of the agent's
        // connector handler.
        if (Looper.myLooper() == getAgent().getConnectorHandler().getLooper()) {
            runnable.run();
            return;
        }

        postOnConnectorThread(runnable);
    }

    @Override
    public void postOnConnectorThread(final SafeRunnable runnable) {
        getAgent().getConnectorHandler().post(runnable);
    }
    @Override
    public void postDelayedOnConnectorThread(final SafeRunnable runnable, long delayMillis) {
        getAgent().getConnectorHandler().postDelayed(runnable, delayMillis);
    }

    @Override
    public void onCallbackReceived(final CallbackSafeRunnable runnable) {
        onCallbackReceived(runnable, true);
    }

    @Override
    public void onCallbackReceived(final CallbackSafeRunnable runnable, boolean createThread) {
        // With createThread true the runnable takes two hops, main handler first and then
        // connector handler, so it runs only after work already queued on the main thread. With
        // false it is queued straight on the connector thread. Any Throwable thrown while posting
        // is swallowed.
        try {
            if (createThread) {
                postOnMainThread(new SafeRunnable() {
                    @Override
                    public void safeRun() {
                        postOnConnectorThread(runnable);
                    }
                });
            } else {
                postOnConnectorThread(runnable);
            }
        } catch (Throwable e) {
            return;
        }
    }

    /**
     * The shorter overloads fill in null for the target object and/or the default, and all of them
     * end in the four-argument version.
     */
    @Override
    public <T> T getObject(Class clazz, FieldDefinition field, T oDefault) {
        return getObject(clazz, (Object) null, field, oDefault);
    }

    @Override
    public <T> T getObject(Class clazz, Object object, FieldDefinition field) {
        return getObject(clazz, object, field, (T) null);
    }

    @Override
    public <T> T getObject(Class clazz, FieldDefinition field) {
        return (T) getObject(clazz, field, (Object) null);
    }

    @Override
    public <T> T getObject(Class clazz, Object object, FieldDefinition field, T oDefault) {
        // Any Exception from the agent is reported as an integration error carrying the field's
        // target type, the class and the connector display name, and oDefault is returned in place
        // of throwing.
        try {
            return getAgent().getObject(clazz, object, field, oDefault);
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decodeString(new int[]{}, 34).intern(),
                    decodeString(new int[]{}, 14).intern() + field.getTypeToFind() + decodeString(new int[]{}, 11).intern()
                            + clazz + decodeString(new int[]{}, 6).intern(), getConnector().getConnectorDisplayName(), e);
            return oDefault;
        }
    }

    /**
     * Each replace method schedules the swap on the main thread. Its Runnable builds a bridge
     * listener that forwards later callbacks to the connector thread.
     */
    @Override
    public void replaceOnClickListener(final View view, final View.OnClickListener onClickListener) {
        runOnMainThread(new ClickListenerRunnable(this, view, onClickListener));
    }

    @Override
    public void replaceOnTouchListener(final View view, final View.OnTouchListener onTouchListener) {
        runOnMainThread(new TouchListenerRunnable(this, view, onTouchListener));
    }

    @Override
    public void replaceOnMediaPreparedListener(final View view, final MediaPlayer.OnPreparedListener onPreparedListener) {
        runOnMainThread(new PreparedListenerRunnable(this, view, onPreparedListener));
    }

    @Override
    public void replaceOnMediaCompletionListener(final View view, final MediaPlayer.OnCompletionListener onCompletionListener) {
        runOnMainThread(new ViewCompletionRunnable(this, view, onCompletionListener));
    }

    /**
     * This overload targets a MediaPlayer directly, while the overload above it targets a View.
     */
    @Override
    public void replaceOnMediaCompletionListener(final MediaPlayer mediaPlayer, final MediaPlayer.OnCompletionListener onCompletionListener) {
        runOnMainThread(new CompletionListenerRunnable(this, mediaPlayer, onCompletionListener));
    }
}
