package com.dralatec.traceback.internal;

/**
 * The core's settings: where events are stored, how many are sent at once, how long the sender
 * waits between rounds, and the back end that they are sent to (the system property
 * {@link #BACKEND_URL_PROPERTY} points it elsewhere).
 */
final class ConfigProvider {

    private final String cacheConfig = "dralatec_traceback";
    private final int batchSize = 50;
    private final long sendIntervalMillis = 10000L;
    static final String BACKEND_URL_PROPERTY = "dralatec.traceback.backend";
    private final String backendUrl = "http://localhost:8080/events";

    String getCacheConfig() {
        return cacheConfig;
    }

    int getBatchSize() {
        return batchSize;
    }

    long getSendIntervalMillis() {
        return sendIntervalMillis;
    }

    String getBackendUrl() {
        return System.getProperty(BACKEND_URL_PROPERTY, backendUrl);
    }

    String getSummary() {
        return "cache=" + cacheConfig + " batch=" + batchSize + " interval=" + sendIntervalMillis + " backend=" + getBackendUrl();
    }
}
