/*
 * Calls the caller's original OnClickListener for one click on the connector thread, reaching it
 * through the bridge's ClickListenerRunnable.
 */
package com.dralatec.traceback.internal;

import android.view.View;

import com.dralatec.traceback.SafeRunnable;

final class ClickEventRunnable extends SafeRunnable {
    private ClickListenerBridge owner;
    private View view;

    ClickEventRunnable(ClickListenerBridge owner, View v) {
        this.owner = owner;
        this.view = v;
    }

    @Override
    public final void safeRun() {
        owner.runnable.listener.onClick(view);
    }
}
