/*
 * Stands in for a WeakHashMap and schedules a NativeAdLookupTask on the main thread for every
 * stored reference, then stores the entry unchanged.
 */
package com.dralatec.traceback.integrations.facebook;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

final class PatchedWeakHashMap extends WeakHashMap {

    final WeakMapPatcher patcher;

    PatchedWeakHashMap(WeakMapPatcher patcher, Map map) {
        this.patcher = patcher;
        // WeakHashMap.putAll goes through the overridden put, so each copied entry also schedules
        // a lookup; patcher must be set first.
        putAll(map);
    }

    @SuppressWarnings("unchecked")
    @Override public Object put(Object key, Object value) {

        // Keys must be Views and values WeakReferences; anything else throws ClassCastException.
        View view = (View) key;
        WeakReference reference = (WeakReference) value;

        patcher.tracker.runOnMainThread(new NativeAdLookupTask(this, reference));

        return super.put(view, reference);
    }
}
