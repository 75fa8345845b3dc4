package com.dralatec.traceback.internal;

import android.media.MediaPlayer;

import com.dralatec.traceback.SafeRunnable;

final class CompletionListenerRunnable extends SafeRunnable {
    final BaseConnectorBridge bridge;
    final MediaPlayer.OnCompletionListener listener;
    private MediaPlayer mediaPlayer;

    CompletionListenerRunnable(BaseConnectorBridge bb, MediaPlayer mp, MediaPlayer.OnCompletionListener listener) {
        this.bridge = bb;
        this.mediaPlayer = mp;
        this.listener = listener;
    }

    @Override
    public final void safeRun() {
        bridge.getAgent().replaceOnMediaCompletionListener(mediaPlayer, new CompletionListenerBridge(this));
    }
}
