package com.dralatec.traceback;

import java.io.UnsupportedEncodingException;

/**
 * The result of a call into a {@link JsContext}.
 */
public interface JsCallback {

    void onResult(String result) throws UnsupportedEncodingException;

    void onError(String description) throws UnsupportedEncodingException;
}
