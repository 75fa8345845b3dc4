/*
 * Calls the caller's OnTouchListener on the connector thread with the view and the copied
 * MotionEvent that TouchListenerBridge captured. The listener's boolean result is ignored.
 */
package com.dralatec.traceback.internal;

import android.view.MotionEvent;
import android.view.View;

import com.dralatec.traceback.SafeRunnable;

final class TouchEventRunnable extends SafeRunnable {
    private TouchListenerBridge owner;
    private MotionEvent event;
    private View view;

    TouchEventRunnable(TouchListenerBridge owner, View view, MotionEvent event) {
        this.owner = owner;
        this.view = view;
        this.event = event;
    }

    @Override
    public final void safeRun() {
        owner.runnable.listener.onTouch(view, event);
    }
}
