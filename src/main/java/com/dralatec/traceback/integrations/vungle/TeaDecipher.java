/*
 * Reverses a TEA-style cipher in place on a two-char block, running the rounds backwards over
 * 16-bit char values.
 */
package com.dralatec.traceback.integrations.vungle;

/**
 * TEA-style decryption of a two-char block over 16 rounds, using 16-bit arithmetic.
 */
public final class TeaDecipher {
    public static void decipher(char[] block, char key1, char key2, char key3, char key4) {
        int round = 0;
        final int delta = 0x9E37;
        char sum = '\ue370';
        char left = block[0], right = block[1];
        while (round < 16) {
            // Addition binds tighter than XOR; compound char assignment truncates the int result
            // back to 16 bits.
            right -= left + sum ^ (left << 4) + key3 ^ (left >>> 5) + key4;
            left -= right + sum ^ (right << 4) + key1 ^ (right >>> 5) + key2;
            round++;
            // Compound subtraction narrows int to char, so sum wraps modulo 65536.
            sum -= delta;
        }

        block[0] = left;
        block[1] = right;
    }
}
