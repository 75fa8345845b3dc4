package com.dralatec.traceback.internal;

/**
 * The core's settings: where events are stored, how many are sent at once, how long the sender
 * waits between rounds.
 */
final class ConfigProvider {

    private final String cacheConfig = "dralatec_traceback";
    private final int batchSize = 50;
    private final long sendIntervalMillis = 10000L;

    String getCacheConfig() {
        return cacheConfig;
    }

    int getBatchSize() {
        return batchSize;
    }

    long getSendIntervalMillis() {
        return sendIntervalMillis;
    }

    String getSummary() {
        return "cache=" + cacheConfig + " batch=" + batchSize + " interval=" + sendIntervalMillis;
    }
}
