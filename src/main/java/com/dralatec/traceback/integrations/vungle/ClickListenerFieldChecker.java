/*
 * Tests a reflected field for buildJsonFromActivity's search: it matches when the value is
 * non-null and its text begins with a decoded key, and the matching object is what
 * collectUrlParams reads.
 */
package com.dralatec.traceback.integrations.vungle;

import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;

final class ClickListenerFieldChecker implements ObjectFieldChecker {
    private static char charKeyA = '\ud825', charKeyB = '\u9b10', charKeyC = '\u8768', charKeyD = '\u406f';
    private VunglePubIntegration outer;

    ClickListenerFieldChecker(final VunglePubIntegration outer) {
        this.outer = outer;
    }

    // Deciphers the key two chars at a time; the first decoded char holds the length.
    private static String decodeKey(final String s) {
        // A null s leaves array null, so the next line throws NullPointerException.
        final char[] array = ((s == null) ? null : s.toCharArray());
        final char[] array2 = new char[array.length];
        final char[] array3 = new char[2];
        int i = 0;
        // Each pass reads chars i and i + 1, so the input length has to be even.
        while (i < array.length) {
            array3[0] = array[i];
            array3[1] = array[i + 1];
            // The key chars go in the order B, A, C, D, not their declaration order.
            TeaDecipher.decipher(array3, ClickListenerFieldChecker.charKeyB, ClickListenerFieldChecker.charKeyA, ClickListenerFieldChecker.charKeyC, ClickListenerFieldChecker.charKeyD);
            array2[i] = array3[0];
            array2[i + 1] = array3[1];
            i += 2;
        }
        // The decoded length can be at most array2.length - 1. For example, 6 input chars whose
        // first decoded char is 5 give a String of decoded chars 1 to 5.
        return new String(array2, 1, (int) array2[0]);
    }

    @Override
    public final boolean check(final ObjectField objectField) {
        return objectField.getValue() != null && objectField.getValue().toString().startsWith(decodeKey("").intern());
    }
}
