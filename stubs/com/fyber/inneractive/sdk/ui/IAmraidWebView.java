// Stand-in for the Fyber Inneractive SDK's com.fyber.inneractive.sdk.ui.IAmraidWebView, not the real library.
package com.fyber.inneractive.sdk.ui;

import android.content.Context;
import android.webkit.WebView;

import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController;

public class IAmraidWebView extends WebView {
    private final InneractiveAdViewUnitController unitController;

    public IAmraidWebView(Context context, InneractiveAdViewUnitController unitController) {
        super(context);
        this.unitController = unitController;
    }
}
