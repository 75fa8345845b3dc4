/*
 * Runs Blowfish-style Feistel rounds over four 16-bit chars held as two 32-bit halves, using
 * S-boxes from the shared BlowfishTables instance and a caller's P-array of at least 18 entries.
 */
package com.dralatec.traceback.integrations.inneractive;

/**
 * Blowfish-style block cipher over a four-char block.
 */
public final class BlowfishCipher {

    /**
     * Uses the four bytes of x, high to low, as S-box indexes; x >>> 24 is already 0 to 255, so it
     * needs no mask.
     */
    private static int feistelF(int x) {
        BlowfishTables tables = BlowfishTables.INSTANCE;
        int p1 = tables.sBoxes[0][(x >>> 24)] + tables.sBoxes[1][(x >>> 16) & 0xff];
        int p2 = p1 ^ tables.sBoxes[2][(x >>> 8) & 0xff];
        return p2 + tables.sBoxes[3][x & 0xFF];
    }

    private static void reverseInts(int[] arr) {
        for (int i = 0; i < arr.length / 2; i++) {
            int temp = arr[i];
            arr[i] = arr[arr.length - i - 1];
            arr[arr.length - i - 1] = temp;
        }
    }

    /**
     * With isReverse false the P-array is reversed for the rounds and restored afterwards, so an
     * 18-entry array runs in Blowfish decryption order.
     */
    public static int[] blowfishEncrypt(char[] block, int[] pArray, boolean isReverse) {
        // Chars 0x0001 and 0x0002 give h1 = 0x00010002.
        int h1 = (block[0] << 16) + block[1];
        int h2 = (block[2] << 16) + block[3];

        if (!isReverse) {
            reverseInts(pArray);
        }

        // Perform 16 rounds operations with the p-box
        for (int i = 0; i < 16; i++) {
            int ho = h1 ^ pArray[i];
            h1 = h2 ^ feistelF(ho);
            h2 = ho;
        }

        // Combine pArray entries 16 and 17 with h1 and h2, swap h1 and h2
        int outP1 = (h1 ^ pArray[16]);
        int outP2 = (h2 ^ pArray[17]);

        // The P[17] result becomes the high pair, block[0] and block[1]; each int splits into its
        // upper and lower 16 bits.
        int[] outArr = new int[]{outP2, outP1};
        block[0] = (char) (outArr[0] >>> 16);
        block[1] = (char) (outArr[0]);
        block[2] = (char) (outArr[1] >>> 16);
        block[3] = (char) (outArr[1]);

        if (!isReverse) {
            reverseInts(pArray);
        }

        return outArr;
    }
}
