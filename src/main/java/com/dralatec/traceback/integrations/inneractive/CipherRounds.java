/*
 * Runs the same Feistel round structure as the block cipher, but the caller supplies the halves,
 * round count and S-boxes, and the results go to an array.
 */
package com.dralatec.traceback.integrations.inneractive;

public final class CipherRounds {

    private static void reverseInts(int[] arr) {
        for (int i = 0; i < arr.length / 2; i++) {
            int temp = arr[i];
            arr[i] = arr[arr.length - i - 1];
            arr[arr.length - i - 1] = temp;
        }
    }

    /**
     * Needs at least rounds entries and two entries in pArray, four S-box rows of 256, and room
     * for two outValues.
     */
    public static void cipherBlock(int offsetParam, int offsetParam2, boolean reverse,
                            int rounds, int[] pArray, int[][] sbox,
                            int[] outValues) {
        if (!reverse) {
            reverseInts(pArray);
        }

        int h1 = offsetParam;
        int h2 = offsetParam2;

        // Perform rounds operations
        for (int i = 0; i < rounds; i++) {
            int ho = h1 ^ pArray[i];
            h1 = (((sbox[0][ho >>> 24] + sbox[1][(ho >>> 16) & 0xff])
                    ^ sbox[2][(ho >>> 8) & 0xff]) + sbox[3][ho & 0xFF]) ^ h2;
            h2 = ho;
        }

        // Combine the last two pArray values with h1 and h2, swap h1 and h2
        int outP1 = (h1 ^ pArray[pArray.length - 2]);
        int outP2 = (h2 ^ pArray[pArray.length - 1]);

        if (!reverse) {
            reverseInts(pArray);
        }

        outValues[0] = outP2;
        outValues[1] = outP1;
    }
}
