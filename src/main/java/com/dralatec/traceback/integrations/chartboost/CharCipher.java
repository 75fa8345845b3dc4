package com.dralatec.traceback.integrations.chartboost;

import com.dralatec.traceback.internal.CharPermuter;

/**
 * First step of {@link ChartboostAdListener}'s string decoding: reorders the chars by the bits of the key.
 */
final class CharCipher {
    private CharCipher() {
    }

    static char[] transform(long key, char[] chars) {
        return CharPermuter.permute(key, chars);
    }
}
