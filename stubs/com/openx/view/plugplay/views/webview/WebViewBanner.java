// Stand-in for the OpenX SDK's com.openx.view.plugplay.views.webview.WebViewBanner, not the real library.
package com.openx.view.plugplay.views.webview;

import android.content.Context;
import android.webkit.WebView;

public class WebViewBanner extends WebView {
    public Object mraidListener;

    public WebViewBanner(Context context) {
        super(context);
    }
}
