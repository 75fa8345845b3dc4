package com.dralatec.traceback;

import com.dralatec.traceback.internal.GuardedRunnable;

/**
 * A runnable whose errors are caught and logged: see {@link GuardedRunnable}.
 */
public abstract class SafeRunnable extends GuardedRunnable {
}
