package com.dralatec.traceback.internal;

import android.view.View;

import com.dralatec.traceback.SafeRunnable;

import java.util.ArrayList;

/**
 * Adds a listener to a {@link FrameViewTracker} on the main thread, and shows it the views that
 * are already there.
 */
final class FrameViewTracker$1 extends SafeRunnable {

    private final FrameViewTracker tracker;
    private final FrameViewTracker.ViewListener listener;

    FrameViewTracker$1(FrameViewTracker tracker, FrameViewTracker.ViewListener listener) {
        this.tracker = tracker;
        this.listener = listener;
    }

    @Override
    public final void safeRun() {
        tracker.listeners.add(listener);
        for (View view : new ArrayList<View>(tracker.views)) {
            listener.onViewAdded(view);
        }
    }
}
