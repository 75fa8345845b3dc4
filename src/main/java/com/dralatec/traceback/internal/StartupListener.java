package com.dralatec.traceback.internal;

/**
 * Told when the library has started and can send what it held back.
 */
interface StartupListener {

    void onStartup();
}
