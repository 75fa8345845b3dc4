package com.dralatec.traceback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts the library's local events by name to the {@link LocalEvent}s registered for them, on the
 * main thread.
 */
public final class LocalEventManager {

    private static final Map<String, List<LocalEvent>> events = new HashMap<String, List<LocalEvent>>();
    private static Handler mainHandler;

    private LocalEventManager() {
    }

    public static synchronized void register(Context context, String eventName, LocalEvent event) {
        List<LocalEvent> registered = events.get(eventName);
        if (registered == null) {
            registered = new ArrayList<LocalEvent>();
            events.put(eventName, registered);
        }
        registered.add(event);
    }

    public static synchronized void unregister(Context context, LocalEvent event) {
        for (List<LocalEvent> registered : events.values()) {
            registered.remove(event);
        }
    }

    public static void post(Context context, String eventName, final JSONObject data, final Object... params) {
        final List<LocalEvent> receivers;
        synchronized (LocalEventManager.class) {
            List<LocalEvent> registered = events.get(eventName);
            if (registered == null) {
                return;
            }
            receivers = new ArrayList<LocalEvent>(registered);
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(new SafeRunnable() {
            @Override
            public void safeRun() {
                for (LocalEvent event : receivers) {
                    event.onEvent(data, params);
                }
            }
        });
    }
}
