/*
 * Holds only constants; the private constructor stops instances being made.
 */
package com.dralatec.traceback.internal;

/**
 * Names of the broadcasts and event fields that the internal classes share.
 */
final class EventNames {

    static final String NETWORK_CONNECTED = "network_connected";
    static final String NETWORK_DISCONNECTED = "network_disconnected";
    /**
     * ConnectorManager subscribes a forwarder under this name and sends those events to the bus
     * with their data unchanged and this name as their type.
     */
    static final String TRACKED_APP_INSTALLED = "tracked_app_installed";
    static final String EVENT_PREFIX = "event_";
    static final String FILTERED_KEY = "filtered";
    static final String STRIPPED_FIELD = "stripped";
    static final String URL = "url";
    static final String ORIGINAL_URL = "original_url";
    static final String TYPE = "type";
    static final String IS_NEW_PAGE = "is_new_page";

    private EventNames() {
    }
}
