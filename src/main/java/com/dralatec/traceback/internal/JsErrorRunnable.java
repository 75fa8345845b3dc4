/*
 * Passes an error string from JsCallbackBridge to the wrapped JsCallback's onError on the
 * connector thread. An UnsupportedEncodingException thrown there propagates out of safeRun.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.SafeRunnable;

import java.io.UnsupportedEncodingException;

final class JsErrorRunnable extends SafeRunnable {

    private String error;
    private JsCallbackBridge owner;
    JsErrorRunnable(final JsCallbackBridge owner, String error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public final void safeRun() throws UnsupportedEncodingException {
        owner.callback.onError(error);
    }
}
