/*
 * Declares the final Tapjoy connector: it adds version constants to TapjoyConnector and hands the
 * context and agent straight to that parent's constructor.
 */
package com.dralatec.traceback.integrations.tapjoy;

import android.content.Context;

import com.dralatec.traceback.IAgent;

public final class TracebackTapjoy extends TapjoyConnector {

    final static public String CONNECTOR_VERSION     = "3.0.1";
    final static public String SDK_MIN_SUPPORTED_VERSION = "11.8.0";
    final static public String SDK_MAX_SUPPORTED_VERSION = "12.0.0";
    final static public String MIN_AGENT_VERSION = "3.0.4";

    public TracebackTapjoy(Context context, IAgent agent) {
        super(context, agent);
    }
}
