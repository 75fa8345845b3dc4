// Stand-in for the MoPub SDK's com.mopub.mraid.MraidBridge, not the real library.
package com.mopub.mraid;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mopub.common.AdReport;

public class MraidBridge {
    private final AdReport adReport;
    private boolean clicked;

    public MraidBridge(AdReport adReport) {
        this.adReport = adReport;
    }

    public void attachView(MraidWebView webView) {
        // Only installs this client, whereas the SDK's attachView also sets up the web view
        // itself, such as enabling scripts and handling touches.
        MraidWebViewClient client = new MraidWebViewClient(this);
        webView.mraidWebViewClient = client;
        webView.setWebViewClient(client);
    }

    public void onUserClick() {
        clicked = true;
    }

    boolean isClicked() {
        return clicked;
    }

    public static class MraidWebViewClient extends WebViewClient {
        private final MraidBridge mraidBridge;

        MraidWebViewClient(MraidBridge mraidBridge) {
            this.mraidBridge = mraidBridge;
        }
    }

    public static class MraidWebView extends WebView {
        private MraidWebViewClient mraidWebViewClient;

        public MraidWebView(Context context) {
            super(context);
        }
    }
}
