package com.dralatec.traceback.integrations.mopub;

/**
 * The versions of the MoPub connector: its own, the agent's it needs, and the SDK's it supports.
 */
public final class TracebackMoPub {

    public static final String CONNECTOR_VERSION = "3.0.0";
    public static final String MIN_AGENT_VERSION = "3.0.0";
    public static final String SDK_MIN_SUPPORTED_VERSION = "4.0.0";
    public static final String SDK_MAX_SUPPORTED_VERSION = "5.0.0";

    private TracebackMoPub() {
    }
}
