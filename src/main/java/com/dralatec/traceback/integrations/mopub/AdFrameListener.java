/*
 * Handles each frame callback for one ad view. While the weakly held view still exists, it
 * resolves that view's native ad through the map's tracker and has the tracker wrap the ad's event
 * listener. Once the view has been collected, it unregisters itself from the agent.
 */
package com.dralatec.traceback.integrations.mopub;

import android.view.ViewGroup;

import com.mopub.nativeads.BaseNativeAd;
import com.dralatec.traceback.FrameListener;

import java.lang.ref.WeakReference;

final class AdFrameListener implements FrameListener {
   private FrameTrackingMap outer;
   /**
    * Held weakly so this listener never keeps the ad view alive; a null from get() means the view
    * is gone.
    */
   private WeakReference viewRef;

   AdFrameListener(FrameTrackingMap outer, WeakReference viewRef) {
      this.outer = outer;
      this.viewRef = viewRef;
   }

   @Override
   public final void onFrameChanged() {
      ViewGroup adViewGroup = (ViewGroup)this.viewRef.get();
      if(adViewGroup != null) {
         byte restAndBreak = 49;
         int next = MoPubViewClickTracker.stateIndex + 9;
         MoPubViewClickTracker.stateNext = next % 128;
         if(next % 2 == 0) {
            restAndBreak = 35;
         }

         BaseNativeAd adData;
         switch(restAndBreak) {
         case 35:
            adData = this.outer.tracker.resolveAd(adViewGroup);
            int unused = ((Object[])null).length;
            break;
         default:
            adData = this.outer.tracker.resolveAd(adViewGroup);
         }

         next = MoPubViewClickTracker.stateNext + 53;
         MoPubViewClickTracker.stateIndex = next % 128;
         if(next % 2 != 0) {
            ;
         }

         // resolveAd returns null for unrecognised click listeners or failed reflection, so no
         // wrapping happens then.
         if(adData != null) {
            this.outer.tracker.wrapEventListener(adData);
         }
      } else {
         // Without removal, the agent would keep calling a listener whose view no longer exists.
         this.outer.tracker.getAgent().removeFrameListener(this);
      }

   }
}
