package com.dralatec.traceback.internal;

import android.view.MotionEvent;
import android.view.View;

import com.dralatec.traceback.SafeRunnable;

final class TouchEventRunnable extends SafeRunnable {
    private TouchListenerBridge owner;
    private MotionEvent m;
    private View v;

    TouchEventRunnable(TouchListenerBridge owner, View v, MotionEvent m) {
        this.owner = owner;
        this.v = v;
        this.m = m;
    }

    @Override
    public final void safeRun() {
        owner.runnable.listener.onTouch(v, m);
    }
}
