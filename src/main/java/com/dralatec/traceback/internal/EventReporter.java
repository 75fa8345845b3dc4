/*
 * buildEvent wraps an event's data with the app, session and device state at the moment it is
 * built, plus the current wall-clock time in milliseconds.
 */
package com.dralatec.traceback.internal;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the events that the library tracks: each carries the app's and the user's settings, the
 * session and the device.
 */
final class EventReporter {

    private final Context context;
    private final NetworkChangeReceiver networkChangeReceiver;
    private final PackageTracker packageTracker;
    private final AppInfoProvider appInfoProvider;
    private final ConfigProvider configProvider;
    private final SessionInfoProvider sessionInfoProvider;

    EventReporter(Context context, NetworkChangeReceiver networkChangeReceiver, PackageTracker packageTracker, AppInfoProvider appInfoProvider, ConfigProvider configProvider, SessionInfoProvider sessionInfoProvider) {
        this.context = context;
        this.networkChangeReceiver = networkChangeReceiver;
        this.packageTracker = packageTracker;
        this.appInfoProvider = appInfoProvider;
        this.configProvider = configProvider;
        this.sessionInfoProvider = sessionInfoProvider;
    }

    JSONObject buildEvent(String type, JSONObject data) throws JSONException {
        // The count goes up before any field is added, so it rises even when a later put throws
        // and no event is returned.
        sessionInfoProvider.countEvent();
        JSONObject event = new JSONObject();
        event.put("type", type);
        event.put("data", data);
        event.put("app", appInfoProvider.toJson());
        event.put("session", sessionInfoProvider.getSessionData());
        // DeviceInfo returns a fresh copy, so later battery or display updates do not change an
        // event already built.
        event.put("device", DeviceInfo.getInfo());
        event.put("time", System.currentTimeMillis());
        return event;
    }
}
