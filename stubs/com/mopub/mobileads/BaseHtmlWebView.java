// Stand-in for the MoPub SDK's com.mopub.mobileads.BaseHtmlWebView, not the real library.
package com.mopub.mobileads;

import android.content.Context;
import android.webkit.WebView;

public class BaseHtmlWebView extends WebView {
    /**
     * This stub keeps the detector but never passes touches to it, unlike MoPub's web view, which
     * sends its touch events to the detector and marks a click from them.
     */
    private final ViewGestureDetector viewGestureDetector;
    private boolean clicked;

    public BaseHtmlWebView(Context context, ViewGestureDetector viewGestureDetector) {
        super(context);
        this.viewGestureDetector = viewGestureDetector;
    }

    public void onUserClick() {
        clicked = true;
    }

    public boolean wasClicked() {
        return clicked;
    }
}
