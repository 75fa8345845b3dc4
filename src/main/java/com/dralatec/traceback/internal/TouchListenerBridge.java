package com.dralatec.traceback.internal;

import android.view.MotionEvent;
import android.view.View;

final class TouchListenerBridge implements View.OnTouchListener {

    final TouchListenerRunnable runnable;

    TouchListenerBridge(TouchListenerRunnable r) {
        this.runnable = r;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent m) {
        runnable.bridge.postOnConnectorThread(new TouchEventRunnable(this, v, MotionEvent.obtain(m)));
        return false;
    }
}
