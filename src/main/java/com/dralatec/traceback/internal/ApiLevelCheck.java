package com.dralatec.traceback.internal;

import android.os.Build;

/**
 * Whether the device's Android version is one that attribution runs on.
 */
final class ApiLevelCheck {

    private ApiLevelCheck() {
    }

    static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
