package com.dralatec.traceback.integrations.openx;

import com.openx.view.plugplay.listeners.AdEventsListener;
import com.openx.view.plugplay.views.AdView;
import com.dralatec.traceback.SafeRunnable;

import java.util.ArrayList;

final class InterstitialEventsRegistrar extends SafeRunnable {
    private InterstitialIntegration integration;
    private AdView view;

    /**
     * Adds the integration's events listener to the given OpenX ad view.
     * @param integration the owning integration
     * @param view the OpenX ad object
     */
    InterstitialEventsRegistrar(InterstitialIntegration integration, AdView view) {
        this.integration = integration;
        this.view = view;
    }

    @Override
    public final void safeRun() {
        // Adds the listener only if the view doesn't have one of ours yet.
        ArrayList<AdEventsListener> listeners = integration.getAdEventsListeners(view);
        if (listeners != null) {
            for (AdEventsListener listener : listeners) {
                if (listener instanceof InterstitialIntegration.InterstitialEventsListener) {
                    return;
                }
            }

            view.addAdEventListener(integration.new InterstitialEventsListener());
        }
    }
}
