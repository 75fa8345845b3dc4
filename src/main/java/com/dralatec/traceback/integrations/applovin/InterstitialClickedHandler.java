package com.dralatec.traceback.integrations.applovin;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class InterstitialClickedHandler extends LocalEvent
{
    private AppLovinAdListener owner;

    InterstitialClickedHandler(AppLovinAdListener outer)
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
