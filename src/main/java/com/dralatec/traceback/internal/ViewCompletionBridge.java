/*
 * Completion listener used for View targets. Each completion posts a ViewCompletionEventRunnable
 * to the connector thread instead of calling the caller's listener.
 */
package com.dralatec.traceback.internal;

import android.media.MediaPlayer;

final class ViewCompletionBridge implements MediaPlayer.OnCompletionListener {

    final ViewCompletionRunnable runnable;

    ViewCompletionBridge(ViewCompletionRunnable r) {
        this.runnable = r;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        runnable.bridge.postOnConnectorThread(new ViewCompletionEventRunnable(this, mp));
    }
}
