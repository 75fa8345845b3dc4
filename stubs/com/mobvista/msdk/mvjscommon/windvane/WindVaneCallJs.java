// Stand-in for the Mobvista SDK's WindVaneCallJs (not the real library): called members only.
// It keeps the last answer per bridge object; no page script is run.
package com.mobvista.msdk.mvjscommon.windvane;

import java.util.WeakHashMap;

public class WindVaneCallJs {

    private static final WindVaneCallJs INSTANCE = new WindVaneCallJs();

    private final WeakHashMap<Object, String> successes = new WeakHashMap<Object, String>();

    public static WindVaneCallJs getInstance() {
        return INSTANCE;
    }

    public synchronized void callSuccess(Object windVaneObject, String data) {
        successes.put(windVaneObject, data);
    }
}
