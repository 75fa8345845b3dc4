/*
 * Reorders chars. While fewer than four are placed, a char whose seed bit i is set goes to the
 * front slots. Others fill from index 4, and once the back is full the rest go to the front.
 */
package com.dralatec.traceback.internal;

public final class CharPermuter {

    public static char[] permute(long seed, char[] buffer) {
        char[] result = new char[buffer.length];
        int head = 0;
        int tail = 4;
        for (int i = 0; i < buffer.length; ++i) {
            boolean bitSet = ((seed >>> i) & 1L) == 1L;
            boolean headOpen = (head < 4);
            boolean tailFull = (tail >= result.length);
            if ((bitSet && headOpen) || tailFull) {
                result[head] = buffer[i];
                head++;
            } else {
                result[tail] = buffer[i];
                tail++;
            }
        }
        return result;
    }
}
