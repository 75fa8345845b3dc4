/*
 * Event handler bound to one AppLovinAdListener; each event goes to bannerClicked with the event
 * data and the first parameter.
 */
package com.dralatec.traceback.integrations.applovin;

import android.webkit.WebView;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class BannerClickedEventHandler extends LocalEvent
{
    private AppLovinAdListener owner;

    BannerClickedEventHandler(AppLovinAdListener outer)
    {
        super();
        owner = outer;
    }

    @Override
    public final void onEvent(JSONObject event, Object... vars)
    {
        // The parameter must be a WebView or null, or the cast throws.
        AppLovinAdListener.bannerClicked(owner, event, (WebView)getParam(0, vars));
    }
}
