package com.dralatec.traceback.internal;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * How deep and through which classes (name prefixes of the platform's web view internals) the view
 * lookup searches a web view for its clients.
 */
final class BridgeSettings {

    private final Context context;
    private final CacheWrapper cacheWrapper;
    private final EventReporter eventReporter;
    private ValueFetcher valueFetcher;

    BridgeSettings(Context context, CacheWrapper cacheWrapper, EventReporter eventReporter) {
        this.context = context;
        this.cacheWrapper = cacheWrapper;
        this.eventReporter = eventReporter;
    }

    void setValueFetcher(ValueFetcher valueFetcher) {
        this.valueFetcher = valueFetcher;
    }

    List<String> getClassPrefixes() {
        return Arrays.asList("com.android.webview.", "org.robolectric.shadows.");
    }

    int getSearchDepth() {
        return 3;
    }

    List<String> getNestedClassPrefixes() {
        return getClassPrefixes();
    }

    int getNestedSearchDepth() {
        return 2;
    }
}
