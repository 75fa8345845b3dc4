package com.dralatec.traceback.integrations.adcolony;

import com.dralatec.traceback.internal.BlockCipher;

/**
 * Block step of {@link AdColonyAdListener}'s string decoding: four chars under the given subkeys.
 */
final class CharBlockCipher {
    private CharBlockCipher() {
    }

    static void transform(char[] block, int[] subkeys, boolean encrypt) {
        BlockCipher.cipherBlock(block, subkeys, encrypt);
    }
}
