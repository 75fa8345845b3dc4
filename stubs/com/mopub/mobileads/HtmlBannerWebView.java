// Stand-in for the MoPub SDK's com.mopub.mobileads.HtmlBannerWebView, not the real library.
package com.mopub.mobileads;

import android.content.Context;

public class HtmlBannerWebView extends BaseHtmlWebView {
    public HtmlBannerWebView(Context context, ViewGestureDetector viewGestureDetector) {
        super(context, viewGestureDetector);
    }
}
