/*
 * Holds a global debug switch that LogUtils reads, together with its own flag, before writing
 * debug logs.
 */
package com.dralatec.storage;

public final class LogSettings {

    public static boolean debugEnabled = false;

    private LogSettings() {
    }
}
