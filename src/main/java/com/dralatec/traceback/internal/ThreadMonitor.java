package com.dralatec.traceback.internal;

/**
 * Watches the library's own threads.
 */
final class ThreadMonitor {
}
