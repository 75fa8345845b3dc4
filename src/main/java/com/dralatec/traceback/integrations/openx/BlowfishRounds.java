/*
 * Runs count Blowfish-style rounds on two 32-bit halves with a caller-supplied P array and S
 * boxes, then writes the whitened halves into dst.
 */
package com.dralatec.traceback.integrations.openx;

/** Custom processRounds used in Blowfish cipher. */
public final class BlowfishRounds {

    /** Reverses an array. */
    private static void reverse(int[] array){
        for (int i = 0; i < array.length / 2; i++) {
            int temp = array[i];
            array[i] = array[array.length - i - 1];
            array[array.length - i - 1] = temp;
        }
    }

    public static void processRounds(int left, int right, boolean encrypt, int count,
                                     int[] pArray, int[][] sBox, int[] dst) {
        if (!encrypt) {
            reverse(pArray);
        }

        for (int i = 0; i < count; ++i) {
            final int xored = pArray[i] ^ left;
            // Java ranks + above ^, so this is ((S0+S1)^S2)+S3, the same round function as
            // BlowfishCipher, XORed into the right half.
            left = (sBox[0][xored >>> 24] + sBox[1][xored >>> 16 & 0xFF] ^ sBox[2][xored >>> 8 & 0xFF]) + sBox[3][xored & 0xFF] ^ right;
            right = xored;
        }
        // Whitening always uses the last two P entries, whatever count is. With 18 entries and
        // count 16, these are P[16] and P[17].
        final int leftOut = pArray[pArray.length - 2] ^ left;
        final int rightOut = pArray[pArray.length - 1] ^ right;
        if (!encrypt) {
            reverse(pArray);
        }

        // The halves are stored swapped: dst[0] gets the right output.
        dst[0] = rightOut;
        dst[1] = leftOut;
    }
}
