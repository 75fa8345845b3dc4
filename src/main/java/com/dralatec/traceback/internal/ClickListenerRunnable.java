/*
 * Run on the main thread by replaceOnClickListener, it asks the agent to install a
 * ClickListenerBridge on the view. Its bridge and listener fields are package-visible so the
 * bridge and event runnable can read them.
 */
package com.dralatec.traceback.internal;

import android.view.View;

import com.dralatec.traceback.SafeRunnable;

final class ClickListenerRunnable extends SafeRunnable {
    final BaseConnectorBridge bridge;
    private View view;
    final View.OnClickListener listener;

    ClickListenerRunnable(BaseConnectorBridge bridge, View view, View.OnClickListener listener) {
        this.bridge = bridge;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public final void safeRun() {
        bridge.getAgent().replaceOnClickListener(view, new ClickListenerBridge(this));
    }
}
