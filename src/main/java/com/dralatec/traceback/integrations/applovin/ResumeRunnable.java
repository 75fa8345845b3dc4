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
        AppLovinAdListener.access$6700(owner, owner.getAgent().currentTimeInMilis());
        AppLovinAdListener.access$8000(owner);
    }
}
