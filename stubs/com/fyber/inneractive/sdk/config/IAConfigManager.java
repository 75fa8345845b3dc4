// Stand-in for the Fyber Inneractive SDK's com.fyber.inneractive.sdk.config.IAConfigManager, not the real library.
package com.fyber.inneractive.sdk.config;

/**
 * Keeps the configuration that the app initialised the SDK with, as JSON text.
 */
public class IAConfigManager {
    private static IAConfigManager instance;
    private String config;

    public static void initialize(String config) {
        instance = new IAConfigManager();
        instance.config = config;
    }
}
