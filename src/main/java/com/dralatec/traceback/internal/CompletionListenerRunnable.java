/*
 * Scheduled on the main thread for a MediaPlayer target, it asks the agent to swap in a
 * CompletionListenerBridge. It differs from ViewCompletionRunnable only in targeting the
 * MediaPlayer itself rather than a View.
 */
package com.dralatec.traceback.internal;

import android.media.MediaPlayer;

import com.dralatec.traceback.SafeRunnable;

final class CompletionListenerRunnable extends SafeRunnable {
    final BaseConnectorBridge bridge;
    final MediaPlayer.OnCompletionListener listener;
    private MediaPlayer mediaPlayer;

    CompletionListenerRunnable(BaseConnectorBridge bridge, MediaPlayer mediaPlayer, MediaPlayer.OnCompletionListener listener) {
        this.bridge = bridge;
        this.mediaPlayer = mediaPlayer;
        this.listener = listener;
    }

    @Override
    public final void safeRun() {
        bridge.getAgent().replaceOnMediaCompletionListener(mediaPlayer, new CompletionListenerBridge(this));
    }
}
