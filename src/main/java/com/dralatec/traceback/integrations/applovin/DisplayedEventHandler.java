/*
 * Forwards each event to AppLovinAdListener.interstitialDisplayed with its owner and the parameter
 * at index 1 as an Activity.
 */
package com.dralatec.traceback.integrations.applovin;

import android.app.Activity;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class DisplayedEventHandler extends LocalEvent
{
    private AppLovinAdListener owner;

    DisplayedEventHandler(AppLovinAdListener outer)
    {
        super();
        owner = outer;
    }

    @Override
    public final void onEvent(JSONObject event, Object... vars)
    {
        // A non-Activity value at index 1 makes the cast throw; index 0 is not read.
        AppLovinAdListener.interstitialDisplayed(owner, (Activity)getParam(1, vars));
    }
}
