/*
 * Installed as the media prepared listener. Each prepare posts a PreparedEventRunnable to the
 * connector thread instead of calling the caller's listener.
 */
package com.dralatec.traceback.internal;

import android.media.MediaPlayer;

final class PreparedListenerBridge implements MediaPlayer.OnPreparedListener {

    final PreparedListenerRunnable runnable;

    PreparedListenerBridge(PreparedListenerRunnable r) {
        this.runnable = r;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        runnable.bridge.postOnConnectorThread(new PreparedEventRunnable(this, mp));
    }
}
