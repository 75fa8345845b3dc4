package com.dralatec.traceback.integrations.openx;

import android.content.Context;

import com.dralatec.traceback.IAgent;

/**
 * This is the top level API for the Traceback <-> OpenX
 * integration.
 */
public final class TracebackOpenX extends OpenXConnector {

    /** The public build version of this integration library. */
    public static final String CONNECTOR_VERSION = "2.0.1";
    /** The minimum supported version of the OpenX SDK.         */
    public static final String SDK_MIN_SUPPORTED_VERSION = "4.6.2";
    /** The maximum supported version of the OpenX SDK.         */
    public static final String SDK_MAX_SUPPORTED_VERSION = "4.8.0";
    /** The minimum supported version of Traceback SDK.         */
    public static final String MIN_AGENT_VERSION = "3.0.0";

    public TracebackOpenX(Context context, IAgent agent) {
        super(context, agent);
    }
}
