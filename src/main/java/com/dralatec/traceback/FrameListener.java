package com.dralatec.traceback;

/**
 * Called when the tracked frames of the current activity change.
 */
public interface FrameListener {

    void onFrameChanged();
}
