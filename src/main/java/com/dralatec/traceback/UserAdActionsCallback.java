package com.dralatec.traceback;

import org.json.JSONArray;

/**
 * Receives the ad actions (displays, clicks) recorded for the user.
 */
public interface UserAdActionsCallback {

    void onUserAdActions(JSONArray adActions);
}
