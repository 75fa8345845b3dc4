/*
 * Decrypts a two-char block in place with sixteen rounds of a TEA-style step on 16-bit chars. Each
 * round undoes block[1] before block[0], then steps sum down by delta.
 */
package com.dralatec.traceback.integrations.inneractive;

public final class TeaCipher {

    public static void teaDecrypt(char[] block, char k0, char k1, char k2,
                                   char k3) {
        char sum = 0xE370;
        char delta = 0x9E37;
        for (int i = 0; i < 16; i++) {
            block[1] -= ((block[0] << 4) + k2) ^ (block[0] + sum)
                    ^ ((block[0] >>> 5) + k3);
            block[0] -= ((block[1] << 4) + k0) ^ (block[1] + sum)
                    ^ ((block[1] >>> 5) + k1);
            sum -= delta;
        }
    }
}
