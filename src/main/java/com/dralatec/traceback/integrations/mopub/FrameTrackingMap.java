/*
 * Stands in for an ad renderer's view cache. Storing a view in it gives that view frame tracking:
 * a weakly bound frame listener is registered at once and is re-registered or removed as the view
 * attaches or detaches.
 */
package com.dralatec.traceback.integrations.mopub;

import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

// View cache that attaches a frame listener to every ad view put into it.
final class FrameTrackingMap extends WeakHashMap {
   final MoPubViewClickTracker tracker;

   FrameTrackingMap(MoPubViewClickTracker tracker, Map origCache) {
      // Copies the renderer's existing entries so views cached before the swap stay cached.
      super(origCache);
      this.tracker = tracker;
   }

   @Override
   public final Object put(Object key, Object value) {
      // Keys must be ViewGroups, or this cast throws.
      ViewGroup adViewGroup = (ViewGroup)key;
      AdFrameListener frameListener = new AdFrameListener(this, new WeakReference(adViewGroup));
      this.tracker.getAgent().setupFrameListener(frameListener);
      adViewGroup.addOnAttachStateChangeListener(new AttachStateListener(this, frameListener));
      return super.put(adViewGroup, value);
   }
}
