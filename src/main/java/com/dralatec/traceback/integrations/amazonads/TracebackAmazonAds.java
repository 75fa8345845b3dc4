/*
 * Exposes a public connector that adds no behaviour to its superclass and only publishes version
 * constants: its own version, the minimum agent version, and the supported SDK version range.
 */
package com.dralatec.traceback.integrations.amazonads;

import android.content.Context;

import com.dralatec.traceback.IAgent;

public final class TracebackAmazonAds extends AmazonAdsConnector {
    public static final String CONNECTOR_VERSION = "3.0.1";
    public static final String MIN_AGENT_VERSION = "3.0.0";
    public static final String SDK_MIN_SUPPORTED_VERSION = "5.8.1.1";
    public static final String SDK_MAX_SUPPORTED_VERSION = "5.9.0";

    public TracebackAmazonAds(Context context, IAgent mAgent) {
        super(context, mAgent);
    }
}
