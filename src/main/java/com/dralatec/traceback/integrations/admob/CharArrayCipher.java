package com.dralatec.traceback.integrations.admob;

import com.dralatec.traceback.internal.CharPermuter;

/**
 * First step of {@link AdSdkProbe}'s string decoding: reorders the chars by the bits of the key.
 */
final class CharArrayCipher {
    private CharArrayCipher() {
    }

    static char[] transform(long key, char[] chars) {
        return CharPermuter.permute(key, chars);
    }
}
