/*
 * Sits in front of an app's WebViewClient and forwards each callback overridden here to it. When
 * the wrapped client is null, each callback falls back to a default instead. Callbacks not
 * overridden here go to WebViewClient's own defaults, not to the wrapped client.
 */
package com.dralatec.traceback;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web view client that stands in front of the app's own client and hands each call on to it.
 */
public class WebViewClientWrapper extends WebViewClient {

    private final WebViewClient wrappedClient;

    public WebViewClientWrapper(WebViewClient wrappedClient, String className) {
        this.wrappedClient = wrappedClient;
    }

    public WebViewClient getWrappedWebViewClient() {
        return wrappedClient;
    }

    /** The app's own client decides how its links open: the wrapper then launches no intent. */
    public boolean isIntentLaunchDisabled() {
        // True exactly when a wrapped client exists, null or not being the only test.
        return wrappedClient != null;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (wrappedClient != null) {
            wrappedClient.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (wrappedClient != null) {
            wrappedClient.onPageFinished(view, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // With no wrapped client this returns false, so the WebView loads the url itself.
        return wrappedClient != null && wrappedClient.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Same rule as the String overload, for the request-based callback.
        return wrappedClient != null && wrappedClient.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (wrappedClient != null) {
            wrappedClient.onLoadResource(view, url);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Null tells the WebView to load the request normally, which is the outcome when no client
        // is wrapped.
        return wrappedClient != null ? wrappedClient.shouldInterceptRequest(view, request) : null;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (wrappedClient != null) {
            wrappedClient.onReceivedError(view, request, error);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (wrappedClient != null) {
            wrappedClient.onReceivedSslError(view, handler, error);
        } else {
            // Without a wrapped client, WebViewClient's default handling applies, which cancels
            // the load on an SSL error.
            super.onReceivedSslError(view, handler, error);
        }
    }
}
