/*
 * Connects Traceback to AppLovin by passing the Android context and agent to AppLovinConnector,
 * and declares the version ranges it is built for.
 */
package com.dralatec.traceback.integrations.applovin;

import android.content.Context;

import com.dralatec.traceback.IAgent;

/**
 * This is the connector between Traceback and AppLovin.
 */
public final class TracebackAppLovin
        extends AppLovinConnector
{
    /**
     * The AppLovin SDK and Fuse SDK ranges are kept apart, followed by this connector's own
     * version and the lowest agent version it needs.
     */
    public static final String SDK_MIN_SUPPORTED_VERSION = "6.2.0";
    public static final String SDK_MAX_SUPPORTED_VERSION = "8.1.0";
    public static final String FUSE_SDK_MAX_SUPPORTED_VERSION ="6.4.2";
    public static final String FUSE_SDK_MIN_SUPPORTED_VERSION ="6.2.0";
    public static final String CONNECTOR_VERSION = "3.0.3";
    public static final String MIN_AGENT_VERSION = "3.0.8";

    public TracebackAppLovin(Context ctx, IAgent agent) {
        super(ctx, agent);
    }
}
