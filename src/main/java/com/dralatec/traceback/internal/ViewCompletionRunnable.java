/*
 * Run on the main thread by the View overload of replaceOnMediaCompletionListener, it asks the
 * agent to install a ViewCompletionBridge on that view. Its bridge and listener fields are
 * package-visible for the bridge and event runnable.
 */
package com.dralatec.traceback.internal;

import android.media.MediaPlayer;
import android.view.View;

import com.dralatec.traceback.SafeRunnable;

final class ViewCompletionRunnable extends SafeRunnable {
    final BaseConnectorBridge bridge;
    final MediaPlayer.OnCompletionListener listener;
    private View view;

    ViewCompletionRunnable(BaseConnectorBridge bridge, View view, MediaPlayer.OnCompletionListener listener) {
        this.bridge = bridge;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public final void safeRun() {
        bridge.getAgent().replaceOnMediaCompletionListener(view, new ViewCompletionBridge(this));
    }
}
