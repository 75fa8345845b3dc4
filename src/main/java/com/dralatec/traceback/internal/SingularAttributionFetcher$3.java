package com.dralatec.traceback.internal;

import net.singular.sdk.AttributionDataHandler;

final class SingularAttributionFetcher$3 implements AttributionDataHandler {
    private SingularAttributionFetcher fetcher;
    private AttributionListener listener;

    SingularAttributionFetcher$3(final SingularAttributionFetcher outer, final AttributionListener listener) {
        this.fetcher = outer;
        this.listener = listener;
    }

    public void onAttributionData(String jsonData) {
        this.fetcher.attributionStarted = true;
        this.listener.attribute(Trackers.Singular, jsonData);
    }
}
