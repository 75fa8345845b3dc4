package com.dralatec.traceback.internal;

import java.util.Map;

/**
 * Receives the attribution data that an attribution SDK reports for the install.
 */
interface AttributionCallback {

    void onAttributionData(String provider, Map params, String uid);
}
