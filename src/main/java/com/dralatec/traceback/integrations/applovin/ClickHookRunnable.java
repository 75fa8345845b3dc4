/*
 * Puts a ClickListenerWrapper from the owning AppLovinAdListener around the dialog's current click
 * listener, which it reads through a reflective field.
 */
package com.dralatec.traceback.integrations.applovin;

import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAdClickListener;
import com.dralatec.traceback.SafeRunnable;

import java.lang.reflect.Field;

/**
 * The following listener will wrap the original click listener in order to detect when a user
 * clicks on the interstitial ad.
 */
final class ClickHookRunnable extends SafeRunnable {
    private AppLovinAdListener owner;
    private Field clickListenerField;
    private AppLovinInterstitialAdDialog dialog;

    ClickHookRunnable(AppLovinAdListener outer, Field field, AppLovinInterstitialAdDialog interstitialDialog) {
        super();
        owner = outer;
        clickListenerField = field;
        dialog = interstitialDialog;
    }

    @Override
    public final void safeRun()
      throws Exception
    {
        // Field.get throws if the field is not accessible or not on the dialog, and safeRun lets
        // the exception out.
        AppLovinAdClickListener listener = (AppLovinAdClickListener)clickListenerField.get(dialog);
        // An existing wrapper is left alone, so repeated runs never nest wrappers; a null listener
        // is wrapped too.
        if (!(listener instanceof AppLovinAdListener.ClickListenerWrapper)) {
            AppLovinAdListener.ClickListenerWrapper wrapper = owner.new ClickListenerWrapper(listener);
            dialog.setAdClickListener(wrapper);
        }
    }
}
