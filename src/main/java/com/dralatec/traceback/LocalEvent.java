package com.dralatec.traceback;

import android.content.BroadcastReceiver;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * A handler of the library's local events: {@link LocalEventManager} delivers each posted event to
 * the handlers registered under its name.
 */
public abstract class LocalEvent extends LocalEventConsts {

    private BroadcastReceiver broadcastReceiver;

    public abstract void onEvent(JSONObject data, Object... params) throws UnsupportedEncodingException;

    public BroadcastReceiver getBroadcastReceiver() {
        return broadcastReceiver;
    }

    public void setBroadcastReceiver(BroadcastReceiver broadcastReceiver) {
        this.broadcastReceiver = broadcastReceiver;
    }
}
