/*
 * Undoes 16 rounds of a TEA-style cipher on the two-char block v in place, using 16-bit
 * arithmetic, keys k0 to k3, and a sum that starts at delta times 16 and counts down.
 */
package com.dralatec.traceback.integrations.unityads;

public final class KeyedCharScrambler {
    public static void decipherBlock(char[] v, char k0, char k1, char k2, char k3) {
        final char delta = (char)(0x9e3779b9 >>> 16);
        char sum = (char)(delta * 16);

        for (int cycle = 0; cycle < 16; cycle ++) {
            v[1] = (char) (v[1] - ((((v[0] << 4) + k2) ^ (v[0] + sum)) ^ ((v[0] >> 5) + k3)));
            v[0] = (char) (v[0] - ((((v[1] << 4) + k0) ^ (v[1] + sum)) ^ ((v[1] >> 5) + k1)));
            sum = (char) (sum - delta);
        }
    }
}
