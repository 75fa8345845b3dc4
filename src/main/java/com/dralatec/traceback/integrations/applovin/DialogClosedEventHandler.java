/*
 * Hands each event's data and first parameter, cast to WebView, together with the owner to
 * AppLovinAdListener.closedFromWebView.
 */
package com.dralatec.traceback.integrations.applovin;

import android.webkit.WebView;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class DialogClosedEventHandler extends LocalEvent
{
    private AppLovinAdListener owner;

    DialogClosedEventHandler(AppLovinAdListener outer)
    {
        super();
        owner = outer;
    }

    @Override
    public final void onEvent(JSONObject event, Object... vars)
    {
        // A first parameter of another type makes the cast throw.
        AppLovinAdListener.closedFromWebView(owner, event, (WebView)getParam(0, vars));
    }
}
