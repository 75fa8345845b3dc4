package com.dralatec.traceback.integrations.openx;

/**
 * The four S-boxes read by the round function of {@link BlowfishCipher}.
 * Like the cipher keys of this package, the boxes carry no values.
 */
final class BlowfishTables {
    static final BlowfishTables INSTANCE = new BlowfishTables();

    final int[][] sBoxes = new int[4][256];

    private BlowfishTables() {
    }
}
