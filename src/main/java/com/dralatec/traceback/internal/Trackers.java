package com.dralatec.traceback.internal;

/**
 * The attribution SDKs whose data reaches {@link TracebackCore#attribute}.
 */
enum Trackers {
    Singular
}
