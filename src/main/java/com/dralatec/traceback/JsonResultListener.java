/*
 * Receives a JSON result; onResult may throw UnsupportedEncodingException to its caller.
 */
package com.dralatec.traceback;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public interface JsonResultListener {

    void onResult(JSONObject result) throws UnsupportedEncodingException;
}
