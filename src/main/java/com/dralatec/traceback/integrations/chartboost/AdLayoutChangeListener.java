package com.dralatec.traceback.integrations.chartboost;

import android.view.View;

/**
 * Checks on every layout of the activity that the Chartboost delegate is still wrapped, as the app may set
 * its own delegate after the activity started.
 */
final class AdLayoutChangeListener implements View.OnLayoutChangeListener {
    private ChartboostAdListener owner;

    AdLayoutChangeListener(ChartboostAdListener owner) {
        this.owner = owner;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        owner.installDelegate(false);
    }
}
