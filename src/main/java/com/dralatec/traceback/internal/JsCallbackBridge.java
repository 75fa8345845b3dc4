/*
 * Wraps a caller's JsCallback for callUtilsJsFunction. A result or an error each becomes a
 * runnable posted to the connector thread, so the wrapped callback runs there later, whichever
 * thread reports it.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.JsCallback;

final class JsCallbackBridge implements JsCallback {

    final JsCallback callback;

    private BaseConnectorBridge bridge;

    JsCallbackBridge(BaseConnectorBridge bridge, JsCallback callback) {
        this.bridge = bridge;
        this.callback = callback;
    }

    @Override
    public final void onResult(String result) {
        bridge.postOnConnectorThread(new JsResultRunnable(this, result));
    }

    @Override
    public final void onError(String error) {
        bridge.postOnConnectorThread(new JsErrorRunnable(this, error));
    }
}
