/*
 * Run on the main thread by replaceOnMediaPreparedListener, it asks the agent to put a
 * PreparedListenerBridge on the view. Its bridge and listener fields are package-visible so the
 * bridge and event runnable can reach them.
 */
package com.dralatec.traceback.internal;

import android.media.MediaPlayer;
import android.view.View;

import com.dralatec.traceback.SafeRunnable;

final class PreparedListenerRunnable extends SafeRunnable {
    final BaseConnectorBridge bridge;
    final MediaPlayer.OnPreparedListener listener;
    private View view;

    PreparedListenerRunnable(BaseConnectorBridge bridge, View view, MediaPlayer.OnPreparedListener listener) {
        this.bridge = bridge;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public final void safeRun() {
        bridge.getAgent().replaceOnMediaPreparedListener(view, new PreparedListenerBridge(this));
    }
}
