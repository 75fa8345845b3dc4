/*
 * Calls AppLovinAdListener.displayedExtra with its owner and the event data, ignoring the
 * parameters, exactly as DisplayedExtraEventHandler does.
 */
package com.dralatec.traceback.integrations.applovin;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class DialogDisplayedExtraEventHandler extends LocalEvent
{
    private AppLovinAdListener owner;

    DialogDisplayedExtraEventHandler(AppLovinAdListener outer)
    {
        super();
        owner = outer;
    }

    @Override
    public final void onEvent(JSONObject event, Object... vars)
    {
        AppLovinAdListener.displayedExtra(owner, event);
    }
}
