/*
 * Chooses the enabled or disabled attribution provider, depending on whether ApiLevelCheck reports
 * support.
 */
package com.dralatec.traceback.internal;

public final class AttributionProviderFactory {

    public static AttributionProvider create() {
        return ApiLevelCheck.isSupported() ? new AttributionProvider.EnabledProvider() : new AttributionProvider.DisabledProvider();
    }
}
