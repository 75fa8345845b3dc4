package com.dralatec.traceback.internal;

import com.dralatec.traceback.JsCallback;

final class JsCallbackBridge implements JsCallback {

    final JsCallback callback;

    private BaseConnectorBridge bridge;

    JsCallbackBridge(BaseConnectorBridge bb, JsCallback cb) {
        this.bridge = bb;
        callback = cb;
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
