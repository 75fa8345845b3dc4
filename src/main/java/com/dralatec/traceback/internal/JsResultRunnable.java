/*
 * Passes a result string from JsCallbackBridge to the wrapped JsCallback's onResult on the
 * connector thread. An UnsupportedEncodingException thrown there propagates out of safeRun.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.SafeRunnable;

import java.io.UnsupportedEncodingException;

final class JsResultRunnable extends SafeRunnable {

    private String result;
    private JsCallbackBridge owner;

    JsResultRunnable(final JsCallbackBridge owner, String result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void safeRun() throws UnsupportedEncodingException {
        owner.callback.onResult(result);
    }
}
