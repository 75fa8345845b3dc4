/*
 * Task that stores the agent's current time as the owner's timestamp and then resets the owner's
 * clicked state, in that order.
 */
package com.dralatec.traceback.integrations.applovin;

import com.dralatec.traceback.SafeRunnable;

final class ResumeRunnable extends SafeRunnable
{
    private AppLovinAdListener owner;

    ResumeRunnable(AppLovinAdListener outer)
    {
        super();
        owner = outer;
    }

    @Override
    public final void safeRun()
      throws Exception
    {
        AppLovinAdListener.setTimestamp(owner, owner.getAgent().currentTimeInMilis());
        AppLovinAdListener.resetClicked(owner);
    }
}
