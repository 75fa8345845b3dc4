package com.dralatec.traceback.internal;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The current session: its id, when it started and how many events it has tracked.
 */
final class SessionInfoProvider {

    private String sessionId;
    private long startTime;
    private int eventCount;

    synchronized void startSession() {
        sessionId = UUID.randomUUID().toString();
        startTime = System.currentTimeMillis();
        eventCount = 0;
    }

    synchronized boolean hasSession() {
        return sessionId != null;
    }

    synchronized void countEvent() {
        eventCount++;
    }

    synchronized JSONObject getSessionData() {
        JSONObject data = new JSONObject();
        try {
            data.put("session_id", sessionId);
            data.put("start_time", startTime);
            data.put("event_count", eventCount);
        } catch (JSONException e) {
            // the keys are never null
        }
        return data;
    }
}
