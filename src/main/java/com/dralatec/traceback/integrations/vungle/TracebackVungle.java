/*
 * Vungle connector type that passes context and agent to its parent group and publishes connector,
 * agent and SDK version strings.
 */
package com.dralatec.traceback.integrations.vungle;

import android.content.Context;

import com.dralatec.traceback.IAgent;

public final class TracebackVungle extends VungleConnectorGroup {
    public TracebackVungle(Context context, IAgent agent) {
        super(context, agent);
    }

    /**
     * Together with the minimum below, this bounds the SDK versions named as supported.
     */
    public static final String SDK_MAX_SUPPORTED_VERSION = "6.3.14";

    public static final String CONNECTOR_VERSION = "4.0.4";

    public static final String MIN_AGENT_VERSION = "3.0.0";

    public static final String SDK_MIN_SUPPORTED_VERSION = "4.0.0";
}
