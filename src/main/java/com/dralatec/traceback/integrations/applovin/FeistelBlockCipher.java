/*
 * Encrypts or decrypts one 64-bit block in place with a 16-round Feistel network built on four
 * S-box lookups; decryption runs the same loop over the subkey array reversed for the duration of
 * the call.
 */
package com.dralatec.traceback.integrations.applovin;

/**
 * Feistel block cipher working on a 64-bit block stored as four 16-bit chars.
 */
public final class FeistelBlockCipher {
    // Round function mixing the four S-boxes
    private static int sBoxRound(int input) {
        FeistelSBoxes boxes = FeistelSBoxes.instance;
        // Java precedence makes this (S0 + S1) ^ S2, with S3 added on the next line; the lookups
        // take the input's bytes from high to low.
        int mixed = boxes.sBoxes[0][input >>> 24] + boxes.sBoxes[1][input >>> 16 & 0xff] ^ boxes.sBoxes[2][input >>> 8 & 0xff];
        return boxes.sBoxes[3][input & 0xff] + mixed;
    }

    public static int[] cryptBlock(char[] block, int[] subkeys, boolean encrypt) {
        int mask = 65535;
        // Packs chars 0-1 and 2-3 into 32-bit halves; subkeys must hold 18 entries, 16 round keys
        // plus the two output keys read below.
        int left = (block[0] & mask) << 16 | block[1] & mask;
        int right = (block[2] & mask) << 16 | block[3] & mask;
        if (!encrypt) {
            FeistelBlockCipher.reverseKeyOrder(subkeys);
        }

        int round = 0;
        while (round < 16) {
            int mixed = left ^ subkeys[round];
            left = right ^ sBoxRound(mixed);
            round++;
            // Storing the keyed left half in right swaps the halves each round, so no separate
            // swap step is needed.
            right = mixed;
        }

        int outRight = subkeys[16] ^ left;
        int outLeft = right ^ subkeys[17];
        int[] result = new int[]{outLeft, outRight};
        block[0] = ((char)(outLeft >>> 16));
        block[1] = ((char)outLeft);
        block[2] = ((char)(outRight >>> 16));
        block[3] = ((char)outRight);
        // Puts the caller's subkeys back in their original order after the in-place reversal
        // above.
        if (!encrypt) {
            FeistelBlockCipher.reverseKeyOrder(subkeys);
        }

        return result;
    }

    private static void reverseKeyOrder(int[] keys) {
        int index = 0;
        while(true) {
            int half = keys.length;
            half /= 2;
            int one = 1;
            if (index < half) {
                int swap = keys[index];
                keys[index] = keys[keys.length - index - one];
                keys[keys.length - index - one] = swap;
                ++index;
                continue;
            }

            break;
        }
    }
}
