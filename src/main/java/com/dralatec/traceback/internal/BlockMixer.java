/*
 * Stores (data*32718 + key) mod 65535 into data and a quotient into keys, with slots picked by
 * rounds mod 4.
 */
package com.dralatec.traceback.internal;

public final class BlockMixer {
    public static void mixBlocks(char[] data, char[] keys, int rounds) {
        char mixed = (char) ((data[rounds % 4] * 32718 + keys[(rounds + 2) % 4]) % 65535);
        keys[(rounds + 3) % 4] = (char) ((data[(rounds + 3) % 4] * 32718 + keys[(rounds + 2) % 4]) / 65535);
        data[(rounds + 3) % 4] = mixed;
    }
}
