/*
 * Accepts a reflected String field whose non-null value starts with a prefix produced by decode.
 * onAdViewDisplayed uses it to find the connector identifier inside a native ad view.
 */
package com.dralatec.traceback.integrations.admob;

import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;

final class PrefixedStringChecker implements ObjectFieldChecker {
    private static long sKey = -7701705524291968779L;
    private AdMobNativeIntegration outer;

    PrefixedStringChecker(AdMobNativeIntegration integration) {
        this.outer = integration;
    }

    private static String decode(String str) {
        char[] chars = str != null ? str.toCharArray() : null;
        // The first input char is a mask. Each later char at index i is XORed with i times the
        // mask and with sKey, so the output is one char shorter than the input.
        char mask = chars[0];
        char[] temp = new char[(chars.length - 1)];
        int i2 = 1;
        while (i2 < chars.length) {
            temp[i2 - 1] = (char) ((((long) chars[i2]) ^ ((long) i2) * ((long) mask)) ^ sKey);
            i2++;
        }
        return new String(temp);
    }

    @Override
    public final boolean check(ObjectField objectField) {
        if (!objectField.getField().getType().equals(String.class)) {
            return false;
        }
        if (objectField.getValue() != null
                && ((String) objectField.getValue()).startsWith(decode("").intern())) {
            return true;
        }
        return false;
    }
}
