package com.dralatec.traceback.internal;

import android.webkit.WebViewClient;

import com.dralatec.traceback.WebViewClientWrapper;

/**
 * The client that {@link ViewLookup} sets on a probe web view, to find where web views keep their
 * client.
 */
final class ProbeWebViewClient extends WebViewClientWrapper {

    ProbeWebViewClient(WebViewClient wrappedClient, String className) {
        super(wrappedClient, className);
    }
}
