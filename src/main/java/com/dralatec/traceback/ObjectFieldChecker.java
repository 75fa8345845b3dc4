package com.dralatec.traceback;

/**
 * Tells whether a field found while walking an object graph is the one looked for.
 */
public interface ObjectFieldChecker {

    boolean check(ObjectField objectField);
}
