/*
 * Main-thread task that hooks the media players under an ad view and posts itself again whenever
 * hookMediaPlayers reports that nothing was hooked.
 */
package com.dralatec.traceback.integrations.adcolony;

import android.view.View;

import com.dralatec.traceback.SafeRunnable;

final class MediaPlayerHookTask extends SafeRunnable {
    private AdColonyAdListener owner;
    private View view;

    MediaPlayerHookTask(AdColonyAdListener owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void safeRun() {
        if (!this.owner.hookMediaPlayers(this.view)) {
            this.owner.postOnMainThread(this);
        }
    }
}
