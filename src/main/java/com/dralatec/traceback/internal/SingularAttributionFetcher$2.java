package com.dralatec.traceback.internal;

import android.os.Handler;

import com.dralatec.traceback.SafeRunnable;

final class SingularAttributionFetcher$2 extends SafeRunnable {
    private SingularAttributionFetcher fetcher;
    private AttributionListener listener;

    SingularAttributionFetcher$2(final SingularAttributionFetcher outer, final AttributionListener listener){
        super();
        this.fetcher = outer;
        this.listener = listener;
    }

    @Override
    public final void safeRun() {
        if(SingularAttributionFetcher.isSingularEnabled(fetcher) && !SingularAttributionFetcher.isAttributionStarted(fetcher)){
            try
            {
                SingularAttributionFetcher.incrementRetryCount(fetcher);
                SingularAttributionFetcher.requestAttribution(fetcher, listener);
            }
            catch (Exception e)
            {
                // retry every 5 seconds, at most 20 times
                if(e instanceof RuntimeException && SingularAttributionFetcher.getRetryCount(fetcher) < 20) {
                    new Handler().postDelayed(this, 5000L);
                }
            }
        }
    }
}
