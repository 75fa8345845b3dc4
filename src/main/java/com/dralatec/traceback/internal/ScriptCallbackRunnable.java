/*
 * Runs on the main thread, stores the callback under a new random UUID, then loads a decoded
 * prefix joined with the formatted script into the bridge's WebView. When the view is missing, it
 * removes that id and passes a decoded prefix plus the bridge's loadError to onError. For a null
 * or empty script it does nothing, and the callback is never called.
 */
package com.dralatec.traceback.internal;

import android.text.TextUtils;

import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.SafeRunnable;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

final class ScriptCallbackRunnable extends SafeRunnable {
    private static char key0 = '\u4951';
    private static char key1 = '\ucf81';
    private static char key2 = '\u3d30';
    private static char key3 = '\u5da5';

    private String script;
    private JsCallback callback;
    private JsBridge bridge;

    ScriptCallbackRunnable(JsBridge bridge, String script, JsCallback callback) {
        this.bridge = bridge;
        this.script = script;
        this.callback = callback;
    }

    // Decrypts an obfuscated string two characters at a time; the first decrypted char holds the length.
    private static String decode(String encoded) throws UnsupportedEncodingException {
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        // The input needs an even length; TeaDecryptor works on each pair in place with the four
        // key chars.
        char[] decoded = new char[chars.length];
        char[] pair = new char[2];
        for (int i = 0; i < chars.length; i += 2) {
            pair[0] = chars[i];
            pair[1] = chars[i + 1];
            TeaDecryptor.decryptBlock(pair, key0, key1, key2, key3);
            decoded[i] = pair[0];
            decoded[i + 1] = pair[1];
        }
        // The first decoded char gives the length: a value of 5 returns decoded chars one to five.
        return new String(decoded, 1, decoded[0]);
    }

    @Override
    public final void safeRun() throws UnsupportedEncodingException {

        if (!TextUtils.isEmpty(this.script)) {
            String id = UUID.randomUUID().toString();
            // The callback is stored before the load, so a reply that arrives later finds it.
            this.bridge.callbacks.put(id, this.callback);
            if (this.bridge.webView != null) {
                this.bridge.webView.loadUrl(decode("").intern() +
                        JsBridge.formatScript(id, this.script));
            } else {
                // Removed because no reply will ever come for this id.
                this.bridge.callbacks.remove(id);
                this.callback.onError(decode("").intern() + this.bridge.loadError);
            }
        }

    }

}
