/*
 * Receives an error message and a value together in one call.
 */
package com.dralatec.traceback;

public interface OnValueReceivedListener {

    void onValueReceived(String errorMsg, String value);
}
