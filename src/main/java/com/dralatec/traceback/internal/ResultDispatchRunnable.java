/*
 * Delivers one JavaScript reply to the callback stored under its id, on the main thread. safeRun
 * removes the callback from the bridge's map, so each id is answered once and an unknown or
 * repeated id is ignored. A reply that starts with a decoded prefix goes to onError with that
 * prefix removed; any other reply, null included, goes to onResult.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.SafeRunnable;

import java.io.UnsupportedEncodingException;

final class ResultDispatchRunnable extends SafeRunnable {

    private static long mask = -5231356525895584152L;

    private String id;
    private String result;
    private JsInterface jsInterface;

    ResultDispatchRunnable(JsInterface jsInterface, String id, String result) {
        this.jsInterface = jsInterface;
        this.id = id;
        this.result = result;
    }

    // Decodes an obfuscated string with a key stream derived from the given state and key.
    private static String decode(String data, String keySeed, String stateSeed, int keyOffset, char stateMask)
            throws UnsupportedEncodingException {
        char[] state = stateSeed != null ? stateSeed.toCharArray() : null;
        char[] keyChars = keySeed != null ? keySeed.toCharArray() : null;
        char[] input = data != null ? data.toCharArray() : null;
        // The state and key are cloned so the inputs stay unchanged; the state needs at least four
        // chars and the key at least three.
        char[] stateCopy = state.clone();
        char[] keyCopy = keyChars.clone();
        stateCopy[0] ^= stateMask;
        keyCopy[2] += (char) keyOffset;
        int length = input.length;
        char[] output = new char[length];
        for (int i = 0; i < length; i++) {
            BlockMixer.mixBlocks(stateCopy, keyCopy, i);
            // BlockMixer updates the state for each index, and (i + 3) % 4 picks state slots 3, 0,
            // 1, 2 in turn.
            output[i] = (char) (input[i] ^ stateCopy[(i + 3) % 4] ^ mask);
        }
        return new String(output);
    }

    @Override
    public final void safeRun() throws UnsupportedEncodingException {
        // Removing the entry, rather than reading it, keeps a second reply with the same id from
        // reaching the callback.
        JsCallback callback = this.jsInterface.bridge.callbacks.remove(this.id);
        if (callback != null) {
            // The null check comes first because startsWith would throw on a null reply.
            if (this.result != null && this.result.startsWith(decode("", "", "", 0, '\0').intern())) {
                callback.onError(this.result.substring(decode("", "", "", 0, '\0').intern().length()));
            } else {
                callback.onResult(this.result);
            }
        }

    }

}
