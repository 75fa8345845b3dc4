/*
 * Installed as the view's click listener. Each click posts a ClickEventRunnable to the connector
 * thread instead of calling the caller's listener directly.
 */
package com.dralatec.traceback.internal;

import android.view.View;

final class ClickListenerBridge implements View.OnClickListener {

    final ClickListenerRunnable runnable;

    ClickListenerBridge(ClickListenerRunnable r) {
        this.runnable = r;
    }

    @Override
    public final void onClick(View v) {
        runnable.bridge.postOnConnectorThread(new ClickEventRunnable(this, v));
    }
}
