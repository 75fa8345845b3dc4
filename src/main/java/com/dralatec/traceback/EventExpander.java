package com.dralatec.traceback;

import org.json.JSONObject;

/**
 * Adds data to an event before it is tracked.
 */
public interface EventExpander {

    JSONObject expand(JSONObject event);
}
