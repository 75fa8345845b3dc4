package com.dralatec.traceback.integrations.facebook;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

final class PatchedWeakHashMap extends WeakHashMap {

    final WeakMapPatcher outer;

    PatchedWeakHashMap(WeakMapPatcher outer, Map map) {
        this.outer = outer;
        putAll(map);
    }

    @SuppressWarnings("unchecked")
    @Override public Object put(Object key, Object value) {

        View view = (View) key;
        WeakReference reference = (WeakReference) value;

        outer.outer.runOnMainThread(new NativeAdLookupTask(this, reference));

        return super.put(view, reference);
    }
}
