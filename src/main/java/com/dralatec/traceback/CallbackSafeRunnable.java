package com.dralatec.traceback;

/**
 * The work that a connector does when an ad SDK calls it back: it runs on the connector's thread.
 */
public abstract class CallbackSafeRunnable extends SafeRunnable {
}
