/*
 * Posted to the connector handler by LocalEventBridge, it hands the event's JSON and extra
 * arguments to the original LocalEvent. An UnsupportedEncodingException from that call propagates
 * out of safeRun.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.SafeRunnable;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

final class EventPostRunnable extends SafeRunnable {
    private JSONObject object;
    private Object[] args;
    private LocalEventBridge owner;

    EventPostRunnable(final LocalEventBridge owner, final JSONObject object, final Object[] args) {
        this.owner = owner;
        this.object = object;
        this.args = args;
    }

    @Override
    public final void safeRun() throws UnsupportedEncodingException {
        owner.event.onEvent(object, args);
    }
}
