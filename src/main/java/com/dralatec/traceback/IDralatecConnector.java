/*
 * Describes a network integration as the core sees it. It has names, its own version, and the SDK
 * version range it supports. It also has initialize and shutdown, script loaders, and a way to add
 * a ConnectorAdListener.
 */
package com.dralatec.traceback;

import android.content.Context;

import java.io.UnsupportedEncodingException;

/**
 * A network integration, as the core sees it.
 */
public interface IDralatecConnector {

    String getConnectorName();

    String getConnectorDisplayName();

    String getConnectorVersion();

    String getSdkVersion();

    /**
     * Minimum and maximum SDK versions bound the range of SDK versions, compared as strings.
     */
    String getMinSdkVersion();

    String getMaxSdkVersion();

    String getMinAgentVersion();

    /**
     * Can throw UnsupportedEncodingException to the caller.
     */
    void initialize() throws UnsupportedEncodingException;

    void loadUtilsJs(String requireCallback, String jsRequire, String jsCode);

    void loadWebViewJs(String wvScript, String wvRequire, String wvCode);

    void addAdListener(ConnectorAdListener listener);

    void shutdown();

    IAgent getAgent();

    Context getContext();
}
