package com.dralatec.traceback.internal;

import android.view.View;

import com.dralatec.traceback.FrameListener;

import java.util.List;

final class SnapshotFrameListener implements FrameListener {
    private FrameViewTracker tracker;
    private List snapshot;

    SnapshotFrameListener(FrameViewTracker tracker, List snapshot) {
        this.tracker = tracker;
        this.snapshot = snapshot;
    }

    @Override
    public final void onFrameChanged() {
        // Get current views
        List<View> views = FrameViewTracker.fetchViews();

        // Init snapshot
        snapshot.clear();

        // Copy cached views into snapshot
        for (int i = 0; i < tracker.views.size(); i++) {
            View view = tracker.views.get(i);
            snapshot.add(view);
        }

        // Check current views
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);

            // View still present, so it was not removed
            snapshot.remove(view);

            // Add to cache and notify listeners
            if (!tracker.views.contains(view)) {
                tracker.views.add(view);
                for (FrameViewTracker.ViewListener listener: tracker.listeners) {
                    listener.onViewAdded(view);
                }
            }
        }

        // Iterate over removed views
        for (int i = 0; i < snapshot.size(); i++) {
            View view = (View) snapshot.get(i);

            // Remove from cache and notify listeners
            tracker.views.remove(view);
            for (FrameViewTracker.ViewListener listener: tracker.listeners) {
                listener.onViewRemoved(view);
            }
        }

        // Free mem
        snapshot.clear();
    }
}
