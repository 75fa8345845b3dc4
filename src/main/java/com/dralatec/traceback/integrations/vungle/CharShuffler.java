/*
 * Reorders chars using a 64-bit mask. The chars whose mask bit is set fill the first four slots,
 * and the rest follow from slot four onward.
 */
package com.dralatec.traceback.integrations.vungle;

public final class CharShuffler {
    public static char[] shuffleChars(long perm, char[] original) {
        char[] perturbed = new char[original.length];
        int j = 0, k=4;
        for (int i = 0; i < original.length; ++i) {
            // Because && binds tighter than ||, a char goes to the front either when its bit is
            // set and a front slot is free, or when the back is already full. For example, mask
            // 0b101 on "abcdef" gives "acefbd".
            if (((perm >>> i) & 1L) == 1L && j < 4 || k >= perturbed.length) {
                perturbed[j++] = original[i];
            } else {
                perturbed[k++] = original[i];
            }
        }
        return perturbed;
    }
}
