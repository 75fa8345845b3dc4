package com.dralatec.traceback.integrations.facebook;

import com.dralatec.traceback.internal.TeaDecryptor;

/**
 * Block step of {@link FacebookNativeAdTracker}'s string decoding: two chars under a four-char key.
 */
final class StringCodec {
    private StringCodec() {
    }

    static void transform(char[] pair, char firstKey, char secondKey, char thirdKey, char fourthKey) {
        TeaDecryptor.decryptBlock(pair, firstKey, secondKey, thirdKey, fourthKey);
    }
}
