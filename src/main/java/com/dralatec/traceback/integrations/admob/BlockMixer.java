/*
 * Steps a pair of four-char states in place per block index, updating one slot of each.
 */
package com.dralatec.traceback.integrations.admob;

public final class BlockMixer {
    public static void mixBlock(char[] state0, char[] state1, int blockIndex) {
        final char prime = 32718;
        final char mersenne = 0xffff;

        char mixed = (char) ((prime * state0[blockIndex % 4] + state1[(2 + blockIndex) % 4]) % mersenne);
        // This reads state0's slot before the next line overwrites it. Char operands widen to int,
        // and the quotient by 65535 becomes the new state1 slot.
        state1[(3 + blockIndex) % 4] = (char) ((prime * state0[(3 + blockIndex) % 4] + state1[(2 + blockIndex) % 4]) / mersenne);
        state0[(3 + blockIndex) % 4] = mixed;
    }
}
