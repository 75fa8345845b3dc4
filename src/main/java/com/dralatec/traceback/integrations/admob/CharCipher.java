/*
 * Decrypts buffer[0] and buffer[1] in place over 16 TEA-style rounds; delta starts at 0xE370,
 * which is 16 × 0x9E37 in 16 bits, so it reaches zero.
 */
package com.dralatec.traceback.integrations.admob;

public final class CharCipher {
    public static void teaDecrypt(char[] buffer, char key0, char key1, char key2, char key3) {
        char delta = 0xe370;
        for (int roundIndex = 0; roundIndex < 16; ++roundIndex) {
            buffer[1] -= ((buffer[0] + delta) ^ ((buffer[0] << 4) + key2) ^ ((buffer[0] >>> 5) + key3));
            buffer[0] -= ((buffer[1] + delta) ^ ((buffer[1] << 4) + key0) ^ ((buffer[1] >>> 5) + key1));
            delta -= 0x9E37;
        }
    }
}
