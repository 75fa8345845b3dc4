package com.dralatec.traceback.internal;

import android.os.Handler;
import android.os.Looper;

import com.dralatec.traceback.SafeRunnable;

final class SingularAttributionFetcher$1 extends SafeRunnable {
    private SingularAttributionFetcher fetcher;
    private AttributionListener listener;

    SingularAttributionFetcher$1(final SingularAttributionFetcher outer, final AttributionListener listener){
        super();
        this.fetcher = outer;
        this.listener = listener;
    }

    @Override
    public final void safeRun() {
        // try right away, then again after 5 seconds.
        SingularAttributionFetcher.requestAttribution(this.fetcher, this.listener);

        new Handler(Looper.getMainLooper()).postDelayed(new SingularAttributionFetcher$2(this.fetcher, this.listener), 5000L);
    }
}
