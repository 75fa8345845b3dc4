/*
 * Calls AppLovinAdListener.interstitialClosed with the owning listener only; both the event data
 * and its parameters are ignored.
 */
package com.dralatec.traceback.integrations.applovin;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class ClosedEventHandler extends LocalEvent
{
    private AppLovinAdListener owner;

    ClosedEventHandler(AppLovinAdListener outer)
    {
        super();
        owner = outer;
    }

    @Override
    public final void onEvent(JSONObject event, Object... vars)
    {
        AppLovinAdListener.interstitialClosed(owner);
    }
}
