/*
 * Gives the WebView's JavaScript returnResultToJava and forwards each reply to the bridge's main
 * thread.
 */
package com.dralatec.traceback.internal;

import android.webkit.JavascriptInterface;

final class JsInterface {
    final JsBridge bridge;

    JsInterface(JsBridge bridge) {
        this.bridge = bridge;
    }

    @JavascriptInterface
    public final void returnResultToJava(final String id, final String result) {
        this.bridge.runOnMainThread(new ResultDispatchRunnable(this, id, result));

    }

}
