/*
 * Event handler bound to one AppLovinAdListener that hands the event's first parameter to its
 * static activityCreated.
 */
package com.dralatec.traceback.integrations.applovin;

import android.app.Activity;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class ActivityCreatedHandler extends LocalEvent
{
    private AppLovinAdListener owner;

    ActivityCreatedHandler(AppLovinAdListener outer)
    {
        super();
        owner = outer;
    }

    @Override
    public final void onEvent(JSONObject event, Object... vars)
    {
        // A first parameter that is not an Activity throws ClassCastException.
        AppLovinAdListener.activityCreated(owner, (Activity)getParam(0, vars));
    }
}
