/*
 * Delivers named local events through BroadcastRegistry. register wraps a LocalEvent in a new
 * BroadcastReceiver, stores that receiver on the event, and registers it for an IntentFilter on
 * the event name. post sends an EventIntent carrying the data and parameters. The receiver unwraps
 * them and calls onEvent inside a SafeRunnable. unregister removes the receiver stored on the
 * event, so it must follow a register with the same event.
 */
package com.dralatec.traceback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dralatec.traceback.internal.BroadcastRegistry;

import org.json.JSONObject;

/**
 * Posts the library's local events by name, as in-process broadcasts, to the {@link LocalEvent}s
 * registered for them: each registered event gets its own receiver, and runs on the main thread.
 */
public final class LocalEventManager {

    private LocalEventManager() {
    }

    public static void register(Context context, String eventName, final LocalEvent event) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final JSONObject data;
                final Object[] params;
                // Data and parameters are read only from an EventIntent. Any other intent on the
                // same action yields an empty JSONObject and an empty array.
                if (intent instanceof EventIntent) {
                    data = ((EventIntent) intent).data;
                    params = ((EventIntent) intent).params;
                } else {
                    data = new JSONObject();
                    params = new Object[0];
                }
                // Per SafeRunnable, an exception from onEvent is caught and logged, so it does not
                // escape onReceive.
                new SafeRunnable() {
                    @Override
                    public void safeRun() throws Exception {
                        event.onEvent(data, params);
                    }
                }.run();
            }
        };
        // The event keeps only one receiver. Registering the same LocalEvent twice overwrites it,
        // and unregister then removes only the latest one.
        event.setBroadcastReceiver(receiver);
        BroadcastRegistry.getInstance(context).registerReceiver(receiver, new IntentFilter(eventName));
    }

    public static void unregister(Context context, LocalEvent event) {
        BroadcastRegistry.getInstance(context).unregisterReceiver(event.getBroadcastReceiver());
    }

    public static void post(Context context, String eventName, JSONObject data, Object... params) {
        BroadcastRegistry.getInstance(context).sendBroadcast(new EventIntent(eventName, data, params));
    }

    /** A local event's broadcast: it carries the event's data and parameters in process. */
    private static final class EventIntent extends Intent {

        private final JSONObject data;
        private final Object[] params;

        /**
         * super(eventName) makes the name the intent's action, which is what register's
         * IntentFilter matches.
         */
        EventIntent(String eventName, JSONObject data, Object[] params) {
            super(eventName);
            this.data = data;
            this.params = params;
        }
    }
}
