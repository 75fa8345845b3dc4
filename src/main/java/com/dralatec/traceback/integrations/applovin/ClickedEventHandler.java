/*
 * Passes the event data and the owning listener to AppLovinAdListener.interstitialClicked; the
 * event's parameters are not read.
 */
package com.dralatec.traceback.integrations.applovin;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class ClickedEventHandler extends LocalEvent
{
    private AppLovinAdListener owner;

    ClickedEventHandler(AppLovinAdListener outer)
    {
        super();
        owner = outer;
    }

    @Override
    public final void onEvent(JSONObject event, Object... vars)
    {
        AppLovinAdListener.interstitialClicked(owner, event);
    }
}
