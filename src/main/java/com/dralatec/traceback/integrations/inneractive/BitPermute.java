package com.dralatec.traceback.integrations.inneractive;

public final class BitPermute {

    /**
     * Moves the characters whose mask bit is set into the first four slots
     * (while there is room) and the others into the slots after them.
     */
    public static char[] permuteByMask(long mask, char[] input) {
        char[] output = new char[input.length];
        int iHi = 0;
        int iLo = 4;

        for (int i = 0; i < input.length; i++) {
            if (((mask >>> i) & 1) == 1 && iHi < 4 || iLo >= output.length) {
                output[iHi++] = input[i];
            } else {
                output[iLo++] = input[i];
            }
        }

        return output;
    }
}
