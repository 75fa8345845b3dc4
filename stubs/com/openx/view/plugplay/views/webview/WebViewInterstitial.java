// Stand-in for the OpenX SDK's com.openx.view.plugplay.views.webview.WebViewInterstitial, not the real library.
package com.openx.view.plugplay.views.webview;

import android.content.Context;
import android.webkit.WebView;

public class WebViewInterstitial extends WebView {
    public Object mraidListener;

    public WebViewInterstitial(Context context) {
        super(context);
    }
}
