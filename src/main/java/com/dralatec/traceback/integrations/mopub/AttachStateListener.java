/*
 * Ties one frame listener's registration to its view's window attachment, so frames are tracked
 * only while the view is attached.
 */
package com.dralatec.traceback.integrations.mopub;

import android.view.View;

import com.dralatec.traceback.FrameListener;

final class AttachStateListener implements View.OnAttachStateChangeListener {
   private FrameTrackingMap outer;
   private FrameListener listener;

   AttachStateListener(FrameTrackingMap outer, FrameListener listener) {
      this.outer = outer;
      this.listener = listener;
   }

   @Override
   public final void onViewAttachedToWindow(View v) {
      this.outer.tracker.getAgent().setupFrameListener(this.listener);
   }

   @Override
   public final void onViewDetachedFromWindow(View v) {
      // Re-attaching calls the method above and registers the same listener again.
      this.outer.tracker.getAgent().removeFrameListener(this.listener);
   }
}
