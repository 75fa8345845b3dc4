package com.dralatec.traceback.internal;

import android.webkit.WebChromeClient;

/**
 * A chrome client that stands in front of another; {@link ViewLookup} sets one on a probe web view,
 * to find where web views keep their chrome client.
 */
final class ChromeClientWrapper extends WebChromeClient {

    private final WebChromeClient wrappedClient;
    private final String className;

    ChromeClientWrapper(WebChromeClient wrappedClient, String className) {
        this.wrappedClient = wrappedClient;
        this.className = className;
    }
}
