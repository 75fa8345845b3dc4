/*
 * Forwards each event to AppLovinAdListener.displayedWithView with its owner, the event data,
 * parameter 0 as a WebView and parameter 1 as an AppLovinAdView.
 */
package com.dralatec.traceback.integrations.applovin;

import android.webkit.WebView;

import com.applovin.adview.AppLovinAdView;
import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class DialogDisplayedEventHandler extends LocalEvent
{
    private AppLovinAdListener owner;

    DialogDisplayedEventHandler(AppLovinAdListener outer)
    {
        super();
        owner = outer;
    }

    @Override
    public final void onEvent(JSONObject event, Object... vars)
    {
        // Either cast throws if its parameter has another type.
        AppLovinAdListener.displayedWithView(owner, event, (WebView)getParam(0, vars), (AppLovinAdView)getParam(1, vars));
    }
}
