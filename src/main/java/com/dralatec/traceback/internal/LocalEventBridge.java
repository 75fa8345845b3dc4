/*
 * Wraps a LocalEvent registered through registerForEvent. When an event arrives, it hands the
 * payload to the connector handler instead of running the wrapped event inline.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class LocalEventBridge extends LocalEvent {

    final LocalEvent event;
    private BaseConnectorBridge owner;

    LocalEventBridge(BaseConnectorBridge owner, LocalEvent event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public final void onEvent(org.json.JSONObject json, Object... params) {
        // Copied before posting so the wrapped event already holds this receiver when its onEvent
        // runs later.
        event.setBroadcastReceiver(getBroadcastReceiver());
        owner.getAgent().getConnectorHandler().post(new EventPostRunnable(this, json, params));
    }
}
