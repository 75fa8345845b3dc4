/*
 * Deferred task that first sets the owner's extra entries from copyJSONObject applied to the event
 * data, then sends an EVENT_IMP_EXTRA ad event for the given ad.
 */
package com.dralatec.traceback.integrations.applovin;

import com.applovin.sdk.AppLovinAd;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

final class PendingEventRunnable extends SafeRunnable
{
    private AppLovinAdListener owner;
    private JSONObject eventData;
    private AppLovinAd appLovinAd;

    PendingEventRunnable(AppLovinAdListener outer, JSONObject data, AppLovinAd ad)
    {
        super();
        owner = outer;
        eventData = data;
        appLovinAd = ad;
    }

    @Override
    public final void safeRun()
    {
        // The result of copyJSONObject, not eventData itself, becomes the extra entries, and it is
        // set before the event is sent.
        AppLovinAdListener.setExtraEntries(owner, owner.getAgent().copyJSONObject(eventData, true));
        AppLovinAdListener.sendAdEvent(owner, owner.EVENT_IMP_EXTRA, appLovinAd, eventData);
    }
}
