/*
 * Two result hooks: one for a raw HttpResponse, one for parsed JSON.
 */
package com.dralatec.traceback.internal;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public interface ResultCallback {
	void onResult(HttpResponse result);
	/**
	 * Implementations may throw UnsupportedEncodingException while handling the JSON result.
	 */
	void onResult(JSONObject result) throws UnsupportedEncodingException;
}
