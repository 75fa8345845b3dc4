// Stand-in for the Mobvista SDK's CommonBase64Util (not the real library): called members only.
package com.mobvista.msdk.base.utils;

import android.util.Base64;

public class CommonBase64Util {

    public static String newBase64Encode(String text) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }
}
