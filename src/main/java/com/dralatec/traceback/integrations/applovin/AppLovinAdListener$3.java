package com.dralatec.traceback.integrations.applovin;

import android.app.Activity;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class AppLovinAdListener$3 extends LocalEvent
{
    private AppLovinAdListener owner;

    AppLovinAdListener$3(AppLovinAdListener outer)
    {
        super();
        owner = outer;
    }

    @Override
    public final void onEvent(JSONObject event, Object... vars)
    {
        AppLovinAdListener.access$7600(owner, (Activity)getParam(0, vars));
    }
}
