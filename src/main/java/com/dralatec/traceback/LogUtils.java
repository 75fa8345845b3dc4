/*
 * Writes to android.util.Log. Debug messages are written only when either LogUtils.logDebug or
 * LogSettings.debugEnabled is true, while error messages are always written.
 */
package com.dralatec.traceback;

import android.util.Log;

import com.dralatec.storage.LogSettings;

public final class LogUtils {

    public static boolean logDebug = false;

    private LogUtils() {
    }

    public static void LogDebug(String tag, String message) {
        if (logDebug || LogSettings.debugEnabled) {
            Log.d(tag, message);
        }
    }

    /**
     * Joins with one space: message "a" and detail "b" log "a b", and the same debug switches
     * apply.
     */
    public static void LogDebug(String tag, String message, String detail) {
        LogDebug(tag, message + " " + detail);
    }

    public static void LogError(String tag, String message) {
        Log.e(tag, message);
    }

    public static void LogError(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    public static void ExtLogError(String tag, String message) {
        Log.e(tag, message);
    }
}
