/*
 * A thin front for the owner listener. send and trackAdEvent pass straight through to it. The two
 * report methods wrap their arguments in a new JSON object under fixed keys and send it with the
 * type "error" or "message".
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the events and error reports of the library, puts each in the event queue and wakes the
 * sender.
 */
final class EventBus {

    private static final String TAG = "EventBus";

    private final AttributionListener owner;
    private final TracebackAgent agent;

    EventBus(AttributionListener owner, TracebackAgent agent) {
        this.owner = owner;
        this.agent = agent;
    }

    TracebackAgent getAgent() {
        return agent;
    }

    /**
     * Throws when the owner's enqueue throws; both report methods catch this and only log it.
     */
    void send(String type, JSONObject data) throws JSONException {
        owner.enqueue(type, data);
    }

    void trackAdEvent(JSONObject adEvent) {
        owner.trackAdEvent(adEvent);
    }

    void reportError(String tag, String log, String methodSignature, String stackTrace, JSONObject metadata, boolean verbose) {
        try {
            JSONObject data = new JSONObject();
            // org.json drops a key whose value is null, so a null tag, stack or metadata simply
            // leaves that field out of the report.
            data.put("tag", tag);
            data.put("log", log);
            data.put("method", methodSignature);
            data.put("stack", stackTrace);
            data.put("metadata", metadata);
            data.put("verbose", verbose);
            send("error", data);
        } catch (JSONException e) {
            LogUtils.LogError(TAG, "cannot report error", e);
        }
    }

    void reportMessage(String tag, String description, String detail, String attachment) {
        try {
            JSONObject data = new JSONObject();
            data.put("tag", tag);
            data.put("description", description);
            data.put("detail", detail);
            data.put("attachment", attachment);
            send("message", data);
        } catch (JSONException e) {
            LogUtils.LogError(TAG, "cannot report message", e);
        }
    }
}
