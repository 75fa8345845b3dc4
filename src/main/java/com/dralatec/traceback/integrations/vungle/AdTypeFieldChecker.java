/*
 * Tests a reflected field for prepareAdView's search: a field matches when its value is non-null
 * and its text contains a fixed 15-char string read from stringTable.
 */
package com.dralatec.traceback.integrations.vungle;

import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;

final class AdTypeFieldChecker implements ObjectFieldChecker {
    private static long xorKey = -3595908141667924000L;
    private static char[] stringTable = {};
    private VunglePubIntegration outer;

    AdTypeFieldChecker(final VunglePubIntegration outer) {
        this.outer = outer;
    }

    /**
     * Char i is stringTable[offset + i] XOR (i * xorKey) XOR c, cut to 16 bits, so offset + length
     * must lie within stringTable.
     */
    private static String decodeString(final char c, int offset, int length) {
        final char[] array = new char[length];
        for (int i = 0; i < length; i++) {
            array[i] = (char) (int) (AdTypeFieldChecker.stringTable[offset + i] ^ i * AdTypeFieldChecker.xorKey ^ c);
        }
        return new String(array);
    }

    @Override
    public final boolean check(final ObjectField objectField) {
        // The null test comes first, so toString is never called on a null value.
        return objectField.getValue() != null && objectField.getValue().toString().contains(decodeString('\0', 0, 15).intern());
    }
}
