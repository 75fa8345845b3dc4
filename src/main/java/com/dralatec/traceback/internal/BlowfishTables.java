package com.dralatec.traceback.internal;

/**
 * The four S-boxes read by the round function of {@link BlockCipher}.
 * Like the cipher keys of this package, the boxes carry no values.
 */
final class BlowfishTables {
    static final BlowfishTables instance = new BlowfishTables();

    final int[][] sBoxes = new int[4][256];

    private BlowfishTables() {
    }
}
