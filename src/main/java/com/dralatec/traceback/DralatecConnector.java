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
}
