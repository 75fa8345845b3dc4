/*
 * Connects the agent to the Facebook Audience Network SDK. It reports a fixed name, connector
 * version, minimum agent version and supported SDK range, and reads the installed SDK version from
 * the library's BuildConfig. On initialize it registers a native-ad tracker only if the listener
 * class for the agent's build type can be loaded.
 */
package com.dralatec.traceback.integrations.facebook;

import android.content.Context;

import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.DralatecConnector;
import com.facebook.ads.BuildConfig;

/**
 * This class contains the logic of communicating with the Facebook Audience Network SDK.
 */
class FacebookConnector extends DralatecConnector {
    static final String CONNECTOR_NAME = "facebook";
    static final String CONNECTOR_DISPLAY_NAME = "Facebook";
    /**
     * Version of this connector, independent of the SDK version.
     */
    static final String CONNECTOR_VERSION = "3.0.0";
    static final String MIN_AGENT_VERSION = "3.0.0";
    /**
     * Lower and upper bounds for the SDK version that this connector reports as supported.
     */
    static final String SDK_MIN_SUPPORTED_VERSION = "4.20.0";
    static final String SDK_MAX_SUPPORTED_VERSION = "5.0.0";

    FacebookConnector(Context context, IAgent agent) {
        super(context, agent);
    }

    @Override
    public String getConnectorName() {
        return CONNECTOR_NAME;
    }

    @Override
    public String getConnectorDisplayName() {
        return CONNECTOR_DISPLAY_NAME;
    }

    @Override
    public String getConnectorVersion() {
        return CONNECTOR_VERSION;
    }

    @Override
    public String getMinAgentVersion() {
        return MIN_AGENT_VERSION;
    }

    @Override
    public String getSdkVersion() {
        // Taken from the Facebook library at run time, so it reflects the SDK actually linked.
        return BuildConfig.VERSION_NAME;
    }

    @Override
    public String getMinSdkVersion() {
        return SDK_MIN_SUPPORTED_VERSION;
    }

    @Override
    public String getMaxSdkVersion() {
        return SDK_MAX_SUPPORTED_VERSION;
    }

    @Override
    public void initialize() {
        // native ads are tracked only when the listener class of this build can be loaded
        if (ListenerClassProvider.createProvider(getAgent().isProde()).isAvailable()) {
            // The tracker starts patching in its own constructor, so adding it is the whole setup.
            addAdListener(new FacebookNativeAdTracker(this));
        }
    }
}
