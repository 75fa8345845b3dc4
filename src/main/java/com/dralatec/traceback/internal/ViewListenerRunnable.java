/*
 * Registers a view listener with a FrameViewTracker and first replays each view the tracker
 * already holds to it. When the new listener is the tracker's only one, a SnapshotFrameListener
 * over the current views is added as a callback.
 */
package com.dralatec.traceback.internal;

import android.view.View;

import com.dralatec.traceback.SafeRunnable;

import java.util.ArrayList;
import java.util.List;

final class ViewListenerRunnable extends SafeRunnable {
	private FrameViewTracker tracker;
	private FrameViewTracker.ViewListener listener;

	ViewListenerRunnable(FrameViewTracker tracker, FrameViewTracker.ViewListener listener) {
		this.tracker = tracker;
		this.listener = listener;
	}

	@Override
	public final void safeRun() {
		for (View v: tracker.views) {
			listener.onViewAdded(v);
		}

		tracker.listeners.add(listener);

		if (tracker.listeners.size() == 1) {
			// The copy keeps the snapshot fixed even if tracker.views changes later.
			List<View> currViews = new ArrayList<View>(tracker.views);
			DralatecTracebackImpl.getInstance().addCallback(new SnapshotFrameListener(tracker, currViews));
		}
	}
}
