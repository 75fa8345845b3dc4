package com.dralatec.traceback.integrations.openx;

import com.openx.view.plugplay.listeners.AdEventsListener;
import com.openx.view.plugplay.views.AdView;
import com.dralatec.traceback.SafeRunnable;

final class BannerListenerRunnable extends SafeRunnable {
    private BannerIntegration integration;
    private AdView view;

    /**
     * Adds the integration's events listener to the given OpenX ad view.
     * @param integration the owning integration
     * @param view the OpenX ad object
     */
    BannerListenerRunnable(BannerIntegration integration, AdView view) {
        this.integration = integration;
        this.view = view;
    }

    @Override
    public final void safeRun() {
        // Adds the listener only if the view doesn't have one of ours yet.
        for (AdEventsListener listener : integration.getAdEventsListeners(view)) {
            if (listener instanceof BannerIntegration.BannerEventsListener) {
                return;
            }
        }
        view.addAdEventListener(integration.new BannerEventsListener());
    }
}
