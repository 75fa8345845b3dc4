package com.dralatec.traceback.internal;

/**
 * Names of the core's own local events and of the kinds of events it tracks.
 */
final class EventKeys {

    static final String RESUME = "resume";
    static final String PAUSE = "pause";

    static final String TRACK = "track";
    static final String EVENT_DATA = "event_data";
    static final String CUSTOM_EVENT = "custom_event";
    static final String AD_EVENT = "ad_event";
    static final String PURCHASE = "purchase";
    static final String USER_DATA = "user_data";
    static final String CROSS_PROMOTION_DISPLAYED = "cross_promotion_displayed";
    static final String CROSS_PROMOTION_CLICKED = "cross_promotion_clicked";
    static final String CROSS_PROMOTION_CLOSED = "cross_promotion_closed";

    private EventKeys() {
    }
}
