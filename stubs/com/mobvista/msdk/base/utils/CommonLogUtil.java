// Stand-in for the Mobvista SDK's CommonLogUtil (not the real library): called members only.
package com.mobvista.msdk.base.utils;

import android.util.Log;

public class CommonLogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
