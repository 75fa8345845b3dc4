/*
 * Wraps UnityAdsAdListener.installListener in a SafeRunnable so it can be posted to another
 * thread, as handleAdDisplayed does through postOnMainThread.
 */
package com.dralatec.traceback.integrations.unityads;

import com.dralatec.traceback.SafeRunnable;

final class ListenerSetupRunnable extends SafeRunnable {
    private UnityAdsAdListener adapter;

    ListenerSetupRunnable(UnityAdsAdListener adListener) {
        this.adapter = adListener;
    }

    @Override
    public final void safeRun() {
        UnityAdsAdListener.installListener(this.adapter);
    }
}
