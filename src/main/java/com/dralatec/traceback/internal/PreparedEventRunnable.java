/*
 * Calls the caller's OnPreparedListener with the prepared MediaPlayer on the connector thread,
 * reaching it through the PreparedListenerBridge that posted it.
 */
package com.dralatec.traceback.internal;

import android.media.MediaPlayer;

import com.dralatec.traceback.SafeRunnable;

final class PreparedEventRunnable extends SafeRunnable {
    private PreparedListenerBridge owner;
    private MediaPlayer mp;

    PreparedEventRunnable(final PreparedListenerBridge owner, MediaPlayer mp) {
        this.owner = owner;
        this.mp = mp;
    }

    @Override
    public final void safeRun() {
        owner.runnable.listener.onPrepared(mp);
    }
}
