package com.dralatec.traceback.internal;

/**
 * The attribution SDKs whose data reaches {@link AttributionListener#attribute}.
 */
enum Trackers {
    Singular
}
