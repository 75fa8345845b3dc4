package com.dralatec.traceback;

/**
 * A loaded script whose functions a connector calls.
 */
public interface JsContext {

    void callFunction(JsCallback callback, String functionName, Object... params);
}
