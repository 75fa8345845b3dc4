/*
 * Runs one block through Blowfish-style Feistel rounds, using a caller-supplied subkey array and
 * four 256-entry lookup tables, and writes the two result halves to output.
 */
package com.dralatec.traceback.integrations.applovin;

public final class BlowfishCipher {
    private static void reverseInPlace(int[] input) {
        int length = input.length;
        for (int i = 0; i < length / 2; i++) {
            int temp = input[i];
            input[i] = input[length - i - 1];
            input[length - i - 1] = temp;
        }
    }

    // Feistel rounds over one 64-bit block; when not encrypting, the subkeys are used in reverse order.
    public static void encipher(int left, int iterationsCount, boolean encrypt, int rounds, int[] subkeys, int[][] kov_t, int[] output) {
        // The caller's subkey array is reversed in place here for decryption and restored below,
        // so it is modified for the length of the call.
        if (!encrypt) reverseInPlace(subkeys);

        for (int i = 0; i < rounds; i++) {
            int mixed = subkeys[i] ^ left;
            // Round function: ((T0[a] + T1[b]) ^ T2[c]) + T3[d], where a to d are the four bytes
            // of mixed from high to low. The result is XORed into the other half.
            left = (kov_t[0][mixed >>> 24] + kov_t[1][mixed >>> 16 & 255] ^
                    kov_t[2][mixed >>> 8 & 255]) + kov_t[3][mixed & 255] ^ iterationsCount;
            iterationsCount = mixed;
        }

        // The last two subkeys whiten the halves, which are swapped when written out.
        int outRight = subkeys[subkeys.length - 2] ^ left;
        int outLeft = subkeys[subkeys.length - 1] ^ iterationsCount;

        if (!encrypt) reverseInPlace(subkeys);

        output[0] = outLeft;
        output[1] = outRight;
    }
}
