package com.dralatec.traceback;

/**
 * Receives the advertising id, or the fallback id when there is none.
 */
public interface UidReadyCallback {

    void onUidReady(String uid);
}
