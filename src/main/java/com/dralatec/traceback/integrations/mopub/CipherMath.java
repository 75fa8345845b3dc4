package com.dralatec.traceback.integrations.mopub;

import com.dralatec.traceback.internal.CharPermuter;

/**
 * First step of {@link SdkClassLookup}'s class name decoding: reorders the chars by the bits of the key.
 */
final class CipherMath {
    private CipherMath() {
    }

    static char[] transform(long key, char[] chars) {
        return CharPermuter.permute(key, chars);
    }
}
