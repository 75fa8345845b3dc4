/*
 * Passes each event's data to AppLovinAdListener.displayedExtra with its owner and ignores the
 * parameters, as DialogDisplayedExtraEventHandler does.
 */
package com.dralatec.traceback.integrations.applovin;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class DisplayedExtraEventHandler extends LocalEvent
{
    private AppLovinAdListener owner;

    DisplayedExtraEventHandler(AppLovinAdListener outer)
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
