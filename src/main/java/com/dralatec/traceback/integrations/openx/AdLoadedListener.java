package com.dralatec.traceback.integrations.openx;

import com.dralatec.traceback.DralatecConnector;

/**
 * The connector's listener for OpenX ad loads. No load event of the OpenX SDK is tracked:
 * the displays, clicks and closes are reported by the banner and interstitial integrations.
 */
final class AdLoadedListener extends OpenXAdListenerBase {

    AdLoadedListener(DralatecConnector connector) {
        super(connector);
    }

    @Override
    public void setupListeners() {
    }

    @Override
    public void register() {
    }

    @Override
    public void destroy() {
    }
}
