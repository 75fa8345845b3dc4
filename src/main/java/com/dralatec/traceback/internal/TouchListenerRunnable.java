/*
 * Run on the main thread by replaceOnTouchListener, it asks the agent to install a
 * TouchListenerBridge on the view. Its bridge and listener fields are package-visible for the
 * bridge and event runnable.
 */
package com.dralatec.traceback.internal;

import android.view.View;

import com.dralatec.traceback.SafeRunnable;

final class TouchListenerRunnable extends SafeRunnable {
    final BaseConnectorBridge bridge;
    final View.OnTouchListener listener;
    private View view;

    TouchListenerRunnable(BaseConnectorBridge bridge, View view, View.OnTouchListener onTouchListener) {
        this.bridge = bridge;
        this.view = view;
        this.listener = onTouchListener;
    }

    @Override
    public final void safeRun() {
        bridge.getAgent().replaceOnTouchListener(view, new TouchListenerBridge(this));
    }
}
