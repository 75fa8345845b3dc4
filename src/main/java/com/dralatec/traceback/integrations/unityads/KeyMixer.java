/*
 * Updates one slot each of four-char arrays v and k in place, storing a remainder and quotient
 * modulo 65535.
 */
package com.dralatec.traceback.integrations.unityads;

public final class KeyMixer {
    public static void mix(char[] v, char[] k, int offset) {
        char mixed = (char) (((v[offset % 4] * 32718) + k[(offset + 2) % 4]) % 65535);

        k[(offset + 3) % 4] = (char) (((v[(offset + 3) % 4] * 32718) + k[(offset + 2) % 4]) / 65535);

        v[(offset + 3) % 4] = mixed;
    }
}
