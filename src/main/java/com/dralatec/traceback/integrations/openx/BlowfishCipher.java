/*
 * Runs a Blowfish-style block transform on 64 bits held as four 16-bit chars, using the S boxes of
 * BlowfishTables.INSTANCE and a caller-supplied P array. processBlock packs the chars into two
 * ints, runs 16 rounds through roundFunction, whitens with P[16] and P[17], and writes the result
 * back into the same char array.
 */
package com.dralatec.traceback.integrations.openx;

/**
 * Blowfish cipher block operation.
 */
public final class BlowfishCipher {

    /** The Blowfish F function over the S boxes. */
    private static int roundFunction(int x) {
        BlowfishTables bftInst = BlowfishTables.INSTANCE;

        // Each byte of x, from high to low, indexes one of the four boxes; x >>> 24 needs no mask
        // because the unsigned shift already leaves 0..255.
        int sum = bftInst.sBoxes[0][x >>> 24] +
                bftInst.sBoxes[1][x >>> 16 & 0xFF];
        int mixed = sum ^ bftInst.sBoxes[2][x >>> 8 & 0xFF];
        return mixed + bftInst.sBoxes[3][x & 0xFF];
    }

    /** Reverses an array. */
    private static void reverse(int[] array){
        for (int i = 0; i < array.length / 2; i++) {
            int temp = array[i];
            array[i] = array[array.length - i - 1];
            array[array.length - i - 1] = temp;
        }
    }

    /** Runs one block over the four chars in place and returns the two output halves. */
    public static int[] processBlock(char[] encDec, int[] pArray, boolean doEnc) {
        // Chars are unsigned, so adding encDec[1] only fills the zero low 16 bits of the shifted
        // high half, the same as an OR.
        int leftHigh = encDec[0] << 16;
        int left = leftHigh + encDec[1];
        int rightHigh = encDec[2] << 16;
        int right = rightHigh + encDec[3];
        int mixed = 0x0;
        int current = left;

        // Decryption reverses pArray in place so the rounds walk it backwards. With 18 entries,
        // round 0 then uses the original P[17]. It is reversed back before returning, so nothing
        // else may read pArray during the call.
        if (!doEnc) {
            reverse(pArray);
        }

        for (int i = 0; i < 16; i++) {
            int xored = current ^ pArray[i];
            int next = right ^ roundFunction(xored);
            mixed = next;
            right = xored;
            current = mixed;
        }

        int outRight = mixed ^ pArray[16];
        int outLeft = right ^ pArray[17];
        int[] result = { outLeft, outRight };
        // The casts keep only the low 16 bits, splitting each half back into two chars.
        encDec[0] = (char) (outLeft>>>16);
        encDec[1] = (char) outLeft;
        encDec[2] = (char) (outRight>>>16);
        encDec[3] = (char) outRight;

        if (!doEnc) {
            reverse(pArray);
        }

        return result;
    }
}
