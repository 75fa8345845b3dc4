/*
 * Two variants of the attribution starter: the enabled one loads each named fetcher class by
 * reflection through its no-argument constructor and attaches it to the same context and listener,
 * while the disabled one attaches nothing.
 */
package com.dralatec.traceback.internal;

import android.content.Context;

/**
 * Starts the attribution fetchers of the attribution SDKs that the app carries; a fetcher whose
 * SDK is missing cannot be loaded, and is left out.
 */
abstract class AttributionProvider implements AttributionStarter {

    static final class EnabledProvider extends AttributionProvider {

        private static final String[] STARTERS = {
                "com.dralatec.traceback.internal.AttributionTracker",
                "com.dralatec.traceback.internal.AdjustAttributionProvider",
                "com.dralatec.traceback.internal.SingularAttributionFetcher",
                "com.dralatec.traceback.internal.TenjinReporter",
        };

        @Override
        public void attach(Context context, AttributionListener listener) {
            for (String name : STARTERS) {
                AttributionStarter starter;
                try {
                    // Any Throwable from loading, constructing or casting skips this name, so one
                    // failing fetcher never stops the rest; the ones that load are attached in
                    // array order.
                    starter = (AttributionStarter) Class.forName(name).getDeclaredConstructor().newInstance();
                } catch (Throwable missingSdk) {
                    continue;
                }
                starter.attach(context, listener);
            }
        }
    }

    static final class DisabledProvider extends AttributionProvider {

        @Override
        public void attach(Context context, AttributionListener listener) {
        }
    }
}
