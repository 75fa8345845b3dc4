/*
 * Installed as the view's touch listener, it forwards each touch to the connector thread.
 */
package com.dralatec.traceback.internal;

import android.view.MotionEvent;
import android.view.View;

final class TouchListenerBridge implements View.OnTouchListener {

    final TouchListenerRunnable runnable;

    TouchListenerBridge(TouchListenerRunnable r) {
        this.runnable = r;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // MotionEvent.obtain copies the event so the queued runnable is independent of the
        // original, which the system may reuse after onTouch returns. Returning false leaves the
        // touch unconsumed.
        runnable.bridge.postOnConnectorThread(new TouchEventRunnable(this, view, MotionEvent.obtain(event)));
        return false;
    }
}
