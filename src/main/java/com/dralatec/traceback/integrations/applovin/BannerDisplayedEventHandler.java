/*
 * Forwards each event to AppLovinAdListener.bannerDisplayed, adding the owner it was constructed
 * with and the first parameter as a WebView.
 */
package com.dralatec.traceback.integrations.applovin;

import android.webkit.WebView;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class BannerDisplayedEventHandler extends LocalEvent
{
    private AppLovinAdListener owner;

    BannerDisplayedEventHandler(AppLovinAdListener outer)
    {
        super();
        owner = outer;
    }

    @Override
    public final void onEvent(JSONObject event, Object... vars)
    {
        // A non-WebView parameter makes the cast throw.
        AppLovinAdListener.bannerDisplayed(owner, event, (WebView)getParam(0, vars));
    }
}
