// Stand-in for the Mobvista SDK's IWebViewListener (not the real library): called members only.
package com.mobvista.msdk.mvjscommon.windvane;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

public interface IWebViewListener {

    void onPageStarted(WebView webView, String url, Bitmap favicon);

    void onPageFinished(WebView webView, String url);

    boolean shouldOverrideUrlLoading(WebView webView, String url);

    void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error);

    void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);

    void onProgressChanged(WebView webView, int progress);
}
