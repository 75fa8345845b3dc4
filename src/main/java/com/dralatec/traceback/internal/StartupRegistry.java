/*
 * Keeps the StartupListeners that want to run once the library has started and calls each of them,
 * in the order they were added, when notifyStartup is called. StartupTask adds the listener that
 * flushes held-back work, and the startup code triggers notifyStartup near the end of start-up.
 */
package com.dralatec.traceback.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * The listeners to tell once the library has started.
 */
final class StartupRegistry {

    private final List<StartupListener> listeners = new ArrayList<StartupListener>();

    synchronized void addListener(StartupListener listener) {
        listeners.add(listener);
    }

    void notifyStartup() {
        List<StartupListener> current;
        synchronized (this) {
            // Listeners run on a copy taken under the lock. A listener can then add another
            // listener without a ConcurrentModificationException, and no listener runs while the
            // lock is held.
            current = new ArrayList<StartupListener>(listeners);
        }
        for (StartupListener listener : current) {
            listener.onStartup();
        }
    }
}
