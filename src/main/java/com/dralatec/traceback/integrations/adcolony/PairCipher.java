package com.dralatec.traceback.integrations.adcolony;

import com.dralatec.traceback.internal.TeaDecryptor;

/**
 * Block step of {@link AdColonyConnector}'s string decoding: two chars under a four-char key.
 */
final class PairCipher {
    private PairCipher() {
    }

    static void transform(char[] pair, char firstKey, char secondKey, char thirdKey, char fourthKey) {
        TeaDecryptor.decryptBlock(pair, firstKey, secondKey, thirdKey, fourthKey);
    }
}
