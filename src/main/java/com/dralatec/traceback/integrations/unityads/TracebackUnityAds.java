/*
 * Declares the final Unity Ads connector, which adds only version constants to
 * UnityAdsConnectorGroup and passes the context and agent unchanged to that parent's constructor.
 */
package com.dralatec.traceback.integrations.unityads;

import android.content.Context;

import com.dralatec.traceback.IAgent;

public final class TracebackUnityAds extends UnityAdsConnectorGroup {

    final static public String CONNECTOR_VERSION     = "4.0.1";
    final static public String SDK_MIN_SUPPORTED_VERSION = "2.0.0";
    final static public String SDK_MAX_SUPPORTED_VERSION = "2.3.0";
    final static public String MIN_AGENT_VERSION = "3.0.0";


    public TracebackUnityAds(Context context, IAgent agent) {
        super(context, agent);
    }
}
