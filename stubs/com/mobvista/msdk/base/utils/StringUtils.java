// Stand-in for the Mobvista SDK's StringUtils (not the real library): called members only.
package com.mobvista.msdk.base.utils;

public class StringUtils {

    public static boolean isNull(String text) {
        return text == null || text.length() == 0;
    }
}
