/*
 * Installed as a MediaPlayer completion listener. Each completion posts a CompletionEventRunnable
 * to the connector thread rather than calling the caller's listener inline.
 */
package com.dralatec.traceback.internal;

import android.media.MediaPlayer;

final class CompletionListenerBridge implements MediaPlayer.OnCompletionListener {

    final CompletionListenerRunnable runnable;

    CompletionListenerBridge(CompletionListenerRunnable r) {
        this.runnable = r;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        runnable.bridge.postOnConnectorThread(new CompletionEventRunnable(this, mp));
    }
}
