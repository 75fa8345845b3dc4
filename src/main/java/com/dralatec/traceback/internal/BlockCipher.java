/*
 * Runs 16 Feistel rounds over a 64-bit block held as four 16-bit chars. cipherBlock packs the
 * chars into two ints, XORs in subkeys, and mixes them with the S-box function feistelRound. It
 * then writes the block back into words and also returns it as {left, right}. Reading subkeys[16]
 * and subkeys[17] needs at least 18 entries.
 */
package com.dralatec.traceback.internal;

public final class BlockCipher
{
    // === Private Helper Methods ===

    private static int feistelRound(int right) {
        BlowfishTables tables = BlowfishTables.instance;
        int result = tables.sBoxes[0][right >>> 24] + tables.sBoxes[1][(right >>> 16) & 0xFF];
        result ^= tables.sBoxes[2][(right >>> 8) & 0xFF];
        return result + tables.sBoxes[3][right & 0xFF];
    }

    private static void reverseInPlace(int[] array) {
        for (int i = 0; i < array.length / 2; i++) {
            int temp = array[i];
            array[i] = array[array.length - i - 1];
            array[array.length - i - 1] = temp;
        }
    }

    // === Public API ===

    public static int[] cipherBlock(char[] words, int[] subkeys, boolean reverse) {
        int right = (words[0] << 16) + words[1];
        int left = (words[2] << 16) + words[3];

        if (!reverse) {
            // The reversal is temporary and is undone before returning, so the caller's array
            // keeps its order unless a round throws.
            reverseInPlace(subkeys);
        }

        for (int i = 0; i < 16; ++i) {
            right ^= subkeys[i];
            left ^= feistelRound(right);
            int tmp = right;
            right = left;
            left = tmp;
        }

        right ^= subkeys[16];
        left ^= subkeys[17];

        int[] result = {left, right};

        // Write result back into words (char array)
        words[0] = (char)(left >>> 16);
        words[1] = (char)(left);
        words[2] = (char)(right >>> 16);
        words[3] = (char)(right);

        if (!reverse) {
            reverseInPlace(subkeys);
        }

        return result;
    }
}
