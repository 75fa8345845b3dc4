package com.dralatec.traceback.integrations.facebook;

import com.dralatec.traceback.internal.CharPermuter;

/**
 * First step of {@link ListenerClassProvider}'s string decoding: reorders the chars by the bits of the key.
 */
final class CharDecoder {
    private CharDecoder() {
    }

    static char[] decode(long key, char[] chars) {
        return CharPermuter.permute(key, chars);
    }
}
