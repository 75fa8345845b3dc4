/*
 * Holds the context, bridge settings, cache, network-change receiver and config provider it is
 * given; it stores them and defines no methods.
 */
package com.dralatec.traceback.internal;

import android.content.Context;

/**
 * Fetches the values that the bridge settings use, over the network when it is there.
 */
final class ValueFetcher {

    private final Context context;
    private final BridgeSettings bridgeSettings;
    private final CacheWrapper cacheWrapper;
    private final NetworkChangeReceiver networkChangeReceiver;
    private final ConfigProvider configProvider;

    /**
     * Stores each argument as given, with no null checks or copying.
     */
    ValueFetcher(Context context, BridgeSettings bridgeSettings, CacheWrapper cacheWrapper, NetworkChangeReceiver networkChangeReceiver, ConfigProvider configProvider) {
        this.context = context;
        this.bridgeSettings = bridgeSettings;
        this.cacheWrapper = cacheWrapper;
        this.networkChangeReceiver = networkChangeReceiver;
        this.configProvider = configProvider;
    }
}
