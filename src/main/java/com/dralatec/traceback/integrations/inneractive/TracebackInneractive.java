package com.dralatec.traceback.integrations.inneractive;

import android.content.Context;

import com.dralatec.traceback.IAgent;

/** 
 * the integration with the Inneractive SDK.
 */
public final class TracebackInneractive extends InneractiveConnectorGroup {

    public static final String CONNECTOR_VERSION = "2.0.1";
    public static final String MIN_AGENT_VERSION = "3.0.0";

    public static final String INNERACTIVE_V6_SDK_MIN_SUPPORTED_VERSION = "6.4.1";
    public static final String INNERACTIVE_V6_SDK_MAX_SUPPORTED_VERSION = "6.5.6";
    public static final String INNERACTIVE_V7_SDK_MIN_SUPPORTED_VERSION = "7.1.0";
    public static final String INNERACTIVE_V7_SDK_MAX_SUPPORTED_VERSION = "7.1.6";

    /** 
     * Creates a TracebackInneractive object.
     *
     * @param context an activity/app Application context
     * @param agent a reference to the agent object
     */
    public TracebackInneractive(Context context, IAgent agent) {
        super(context, agent);
    }
}
