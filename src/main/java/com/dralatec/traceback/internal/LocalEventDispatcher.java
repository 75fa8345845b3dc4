/*
 * Gives the core one place to register its own LocalEvent handlers with LocalEventManager under an
 * event name.
 */
package com.dralatec.traceback.internal;

import android.content.Context;

import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventManager;

/**
 * Subscribes the core's own handlers to local events.
 */
final class LocalEventDispatcher {

    private LocalEventDispatcher() {
    }

    /**
     * StartupTask uses this for the RESUME and PAUSE keys.
     */
    static void subscribe(Context context, String eventName, LocalEvent event) {
        LocalEventManager.register(context, eventName, event);
    }
}
