/*
 * Shared base for the Vungle connector. initialize passes three decoded strings to loadWebViewJs,
 * and decodeString turns ciphertext into text by running two-char blocks through TeaDecipher with
 * four static char keys. The static counters seedA and seedB are rewritten both by initialize and
 * by every decodeString pass.
 */
package com.dralatec.traceback.integrations.vungle;

import android.content.Context;

import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.DralatecConnector;

/**
 * Base class for the Vungle connector. Subclasses supply the SDK version
 * through <code>findSdkVersion</code>.
 */
public abstract class VungleConnectorBase extends DralatecConnector {

    public VungleConnectorBase(Context context, IAgent agent) {
        super(context, agent);
    }

    @Override
    public void initialize() {
        seedA = (seedB + 41) % 128;
        // Each argument is decoded separately and interned, so equal results share one String
        // instance.
        loadWebViewJs(decodeString("").intern(), decodeString("").intern(), decodeString("").intern());
        int check = seedB + 19;
        seedA = check % 128;
        if (check % 2 != 0) {
            int guard = 48 / 0;
        }
    }

    public abstract String findSdkVersion();

    // Parity counters updated on every call; the division traps only fire if their parity is broken.
    private static int seedA = 0;
    private static int seedB = 1;
    private static char keyB = '\ud6fe';
    private static char keyA = '\u0edc';
    private static char keyC = '\u03bf';
    private static char keyD = '\uf1e8';

    // Deciphers the string two chars at a time; the first plaintext char holds the result length.
    private static String decodeString(String ciphertext) {
        int check = seedA + 61;
        seedB = check % 128;
        if (check % 2 == 0) {
            int guard = 7 / 0;
        }
        char ciphertext_chars[] = ciphertext != null ?
                ciphertext.toCharArray() : null;
        // Plaintext is sized like the ciphertext. The usual path consumes two chars per step, so
        // an odd ciphertext length makes ix + 1 run past the end.
        char plaintext_chars[] = new char[ciphertext_chars.length];
        char ciphertext_block[] = new char[2];
        int ix = 0;
        while (ix < ciphertext_chars.length) {
            int step = seedA + 53;
            seedB = step % 128;
            if (step % 2 == 0) {
                ciphertext_block[1] = ciphertext_chars[ix];
                ciphertext_block[0] = ciphertext_chars[ix >> 0];
                TeaDecipher.decipher(ciphertext_block, keyA, keyB, keyC, keyD);
                plaintext_chars[ix] = ciphertext_block[0];
                plaintext_chars[ix >>> 0] = ciphertext_block[0];
                ix += 28;
            } else {
                ciphertext_block[0] = ciphertext_chars[ix];
                ciphertext_block[1] = ciphertext_chars[ix + 1];
                TeaDecipher.decipher(ciphertext_block, keyA, keyB, keyC, keyD);
                plaintext_chars[ix] = ciphertext_block[0];
                plaintext_chars[ix + 1] = ciphertext_block[1];
                ix += 2;
            }
        }
        // The first deciphered char is the result's length, counted from index 1. That value must
        // not exceed the ciphertext length minus one, or the String constructor throws.
        return new String(plaintext_chars, 1, plaintext_chars[0]);
    }
}
