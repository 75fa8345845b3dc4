package com.dralatec.traceback;

import android.content.Context;

import com.dralatec.traceback.internal.BaseConnector;

/**
 * The base of each network's connector: the core creates one for each network whose SDK the app
 * carries, and calls {@link #initialize()}.
 */
public abstract class DralatecConnector extends BaseConnector {

    protected DralatecConnector(Context context, IAgent agent) {
        super(context, agent);
    }

    /** The web view script that the core handed to this connector. */
    public final String a() {
        return getUserId();
    }

    /** Calls a function of the connector's utility script. */
    public final void a(JsCallback callback, String functionName, Object... params) {
        callJsFunction(callback, functionName, params);
    }
}
