/*
 * For rewarded-video ads, wraps AdColony's global reward listener in a RewardListenerProxy so
 * rewards are reported before the previous listener gets them.
 */
package com.dralatec.traceback.integrations.adcolony;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyRewardListener;
import com.dralatec.traceback.SafeRunnable;

final class RewardListenerInstaller extends SafeRunnable {
    private AdColonyAdListener owner;

    RewardListenerInstaller(AdColonyAdListener owner) {
        this.owner = owner;
    }

    @Override
    public final void safeRun() {
        AdColonyRewardListener currentListener = AdColony.getRewardListener();
        // Skipping an existing proxy keeps wrappers from stacking over repeated rewarded ads,
        // which would report each reward more than once.
        if (!(currentListener instanceof AdColonyAdListener.RewardListenerProxy)) {
            AdColony.setRewardListener(this.owner.new RewardListenerProxy(currentListener));
        }
    }
}
