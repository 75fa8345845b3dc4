/*
 * Reads an AdViewController's display listener through a reflective field and sets a
 * DisplayListenerWrapper of it from the owning UpsightAppLovinAdListener.
 */
package com.dralatec.traceback.integrations.applovin;

import com.dralatec.traceback.SafeRunnable;
import com.upsight.mediation.al.adview.AdViewController;
import com.upsight.mediation.al.sdk.AppLovinAdDisplayListener;

import java.lang.reflect.Field;

/**
 * Wraps the display listener of the ad view controller in order to detect when the ad is displayed and hidden.
 */
final class DisplayWrapTask extends SafeRunnable {
    private UpsightAppLovinAdListener owner;
    private Field displayListenerField;
    private AdViewController controller;

    DisplayWrapTask(UpsightAppLovinAdListener outer, Field field, AdViewController adViewController) {
        super();
        owner = outer;
        displayListenerField = field;
        controller = adViewController;
    }

    @Override
    public final void safeRun()
      throws Exception
    {
        // If the field is inaccessible or belongs to another class, Field.get throws and safeRun
        // passes the exception on.
        AppLovinAdDisplayListener listener = (AppLovinAdDisplayListener)displayListenerField.get(controller);
        // Already wrapped listeners are skipped, so repeated runs keep one layer; a null listener
        // still gets wrapped.
        if (!(listener instanceof UpsightAppLovinAdListener.DisplayListenerWrapper)) {
            controller.setAdDisplayListener(owner.new DisplayListenerWrapper(listener));
        }
    }
}
