package com.dralatec.traceback.internal;

import android.media.MediaPlayer;
import android.view.View;

import com.dralatec.traceback.SafeRunnable;

final class ViewCompletionRunnable extends SafeRunnable {
    final BaseConnectorBridge bridge;
    final MediaPlayer.OnCompletionListener listener;
    private View view;

    ViewCompletionRunnable(BaseConnectorBridge bb, View v, MediaPlayer.OnCompletionListener listener) {
        this.bridge = bb;
        this.view = v;
        this.listener = listener;
    }

    @Override
    public final void safeRun() {
        bridge.getAgent().replaceOnMediaCompletionListener(view, new ViewCompletionBridge(this));
    }
}
