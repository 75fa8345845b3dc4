/*
 * Runs 16 rounds over two 16-bit words. Each round subtracts a key-and-shift mix first from
 * words[1] using words[0], then from words[0] using the new words[1]. Delta starts at 0xE370 and
 * drops by 40503 modulo 65536 each round.
 */
package com.dralatec.traceback.internal;

public final class TeaDecryptor {

    public static void decryptBlock(char[] words, char key1, char key2, char key3, char key4) {
        char delta = (char)0xE370;

        for (int i = 0; i < 16; i++) {
            char v1 = words[0];
            char v0 = words[1];

            char t1 = (char)(v1 << 4);
            char t2 = (char)(v1 >>> 5);

            words[1] = (char) (v0 - ( (t1 + key3) ^ (v1 + delta) ^ (t2 + key4) ));

            char n1 = words[1];
            char u1 = (char)(n1 << 4);
            char u2 = (char)(n1 >>> 5);
            char mix = (char)((u1 + key1) ^ (n1 + delta) ^ (u2 + key2));

            words[0] = (char) (v1 - mix);

            delta = (char) ((int) delta - 40503);
        }
    }

}
