/*
 * Defines the string constants of the local event system: event names, keys of the event data, and
 * one value. Events fall into families: activity and ad lifecycle, browser, video,
 * integration-level intg_ events, and web-chrome-client calls. Subclasses such as LocalEvent
 * inherit the names together with getParam, which reads the extra parameters an event carries.
 */
package com.dralatec.traceback;

/**
 * Names of the library's local events and of the keys their data carries.
 * Connectors' ad listeners and local events inherit them, with {@link #getParam(int, Object[])}.
 */
public class LocalEventConsts {

    /**
     * Each name is the action that LocalEventManager.register filters on and post sends, so a
     * handler hears an event only when both sides use the identical string.
     */
    public static final String EVENT_ACTIVITY_CREATED = "activity_created";
    public static final String EVENT_ACTIVITY_STARTED = "activity_started";
    public static final String EVENT_AD_CLICKED = "ad_clicked";
    public static final String EVENT_AD_CLOSED = "ad_closed";
    public static final String EVENT_AD_COLLAPSED = "ad_collapsed";
    public static final String EVENT_AD_DISPLAYED = "ad_displayed";
    public static final String EVENT_AD_EXPANDED = "ad_expanded";
    public static final String EVENT_AD_REWARDED = "ad_rewarded";
    public static final String EVENT_BROWSER_CLICKED = "browser_clicked";
    public static final String EVENT_BROWSER_CLOSED = "browser_closed";
    public static final String EVENT_BROWSER_DISPLAYED = "browser_displayed";
    public static final String EVENT_CLICK_EXTRA = "click_extra";
    public static final String EVENT_CUSTOM = "custom";
    public static final String EVENT_IMP_EXTRA = "imp_extra";
    public static final String EVENT_INTG_AD_CLICKED = "intg_ad_clicked";
    public static final String EVENT_INTG_AD_CLOSED = "intg_ad_closed";
    public static final String EVENT_INTG_AD_DISPLAYED = "intg_ad_displayed";
    public static final String EVENT_INTG_AD_DISPLAYED_EXTRA = "intg_ad_displayed_extra";
    public static final String EVENT_INTG_WEBVIEW_ATTACHED = "intg_webview_attached";
    public static final String EVENT_I_CLICKED = "i_clicked";
    public static final String EVENT_START_DISPLAY_TIMER = "start_display_timer";
    public static final String EVENT_VIDEO_COMPLETED = "video_completed";
    public static final String EVENT_VIDEO_SKIPPED = "video_skipped";
    public static final String EVENT_VIDEO_STARTED = "video_started";
    public static final String EVENT_WEB_CHROME_CLIENT = "web_chrome_client";

    /**
     * Keys into an event's JSONObject data. AdIntegrationBase reads EVENT_KEY_AD_HASH with
     * optString, so a missing hash reads as the empty string there.
     */
    public static final String EVENT_KEY_ADVERTISER_ID = "advertiser_id";
    public static final String EVENT_KEY_ADVERTISER_ID_SOURCE = "advertiser_id_source";
    public static final String EVENT_KEY_ADVERTISER_ID_TYPE = "advertiser_id_type";
    public static final String EVENT_KEY_AD_HASH = "ad_hash";
    public static final String EVENT_KEY_AD_PACKAGE = "ad_package";
    public static final String EVENT_KEY_AD_TYPE = "ad_type";
    public static final String EVENT_KEY_AD_UNIT_ID = "ad_unit_id";
    public static final String EVENT_KEY_CLICK_SOURCE = "click_source";
    public static final String EVENT_KEY_CLICK_URL = "click_url";
    public static final String EVENT_KEY_CREATIVE_TYPE = "creative_type";
    public static final String EVENT_KEY_DESTINATION_URL = "destination_url";
    public static final String EVENT_KEY_EMPTY = "empty";
    public static final String EVENT_KEY_FINAL_URL = "final_url";
    public static final String EVENT_KEY_INTEGRATION = "integration";
    public static final String EVENT_KEY_IV = "iv";
    public static final String EVENT_KEY_PLGN = "plgn";
    public static final String EVENT_KEY_REWARD = "reward";
    public static final String EVENT_KEY_REWARD_TYPE = "reward_type";
    public static final String EVENT_KEY_SIV = "siv";
    public static final String EVENT_KEY_SOURCE_URL = "source_url";
    public static final String EVENT_KEY_TIMESTAMP = "timestamp";
    public static final String EVENT_KEY_WCC_MESSAGE = "wcc_message";
    public static final String EVENT_KEY_WCC_METHOD_NAME = "wcc_method_name";
    public static final String EVENT_KEY_WCC_PARAMS = "wcc_params";

    /**
     * A method-name value rather than a key, for comparing against the event's data.
     */
    public static final String WCC_METHOD_ON_JS_PROMPT = "onJsPrompt";

    /** The event parameter at the given index, or null when the event has fewer. */
    protected static Object getParam(int index, Object[] params) {
        // Also returns null when params itself is null, and returns a stored null just the same.
        // For params {"x"}, index 0 gives "x" and index 1 gives null. A negative index is not
        // guarded and throws ArrayIndexOutOfBoundsException.
        return params != null && index < params.length ? params[index] : null;
    }
}
