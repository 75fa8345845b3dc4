// Stand-in for the Inneractive SDK's internal ad web view class com.b.a.a.a.a_2, not the real library.
package com.b.a.a.a;

import android.content.Context;
import android.webkit.WebView;

public class a_2 extends WebView {
    private final Object controller;

    public a_2(Context context, Object controller) {
        super(context);
        this.controller = controller;
    }

    public static Class a() {
        return a_2.class;
    }
}
