package com.dralatec.traceback.integrations.openx;

public final class XteaDecoder {

    /** Undoes 16 TEA-style rounds on the two chars of {@code v} in place. */
    public static void decipherBlock(char[] v, char k0, char k1, char k2, char k3) {
        char sum = 0xE370;
        for (int i = 0; i < 16; ++i) {
            v[1] -= (v[0] << 4) + k2 ^ v[0] + sum ^ (v[0] >>> 5) + k3;
            v[0] -= (v[1] << 4) + k0 ^ v[1] + sum ^ (v[1] >>> 5) + k1;
            sum -= '\u9E37';
        }
    }
}
