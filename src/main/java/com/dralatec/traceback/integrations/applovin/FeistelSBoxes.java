package com.dralatec.traceback.integrations.applovin;

/**
 * The four S-boxes read by the round function of {@link FeistelBlockCipher}.
 * Like the cipher keys of this package, the boxes carry no values.
 */
final class FeistelSBoxes {
    static final FeistelSBoxes instance = new FeistelSBoxes();

    final int[][] sBoxes = new int[4][256];

    private FeistelSBoxes() {
    }
}
