/*
 * Calls the caller's OnCompletionListener with the finished MediaPlayer on the connector thread,
 * reaching it through the ViewCompletionBridge that posted it.
 */
package com.dralatec.traceback.internal;

import android.media.MediaPlayer;

import com.dralatec.traceback.SafeRunnable;

final class ViewCompletionEventRunnable extends SafeRunnable {
    private ViewCompletionBridge owner;
    private MediaPlayer mp;

    ViewCompletionEventRunnable(final ViewCompletionBridge owner, MediaPlayer mp) {
        this.owner = owner;
        this.mp = mp;
    }

    @Override
    public final void safeRun() {
        owner.runnable.listener.onCompletion(mp);
    }
}
