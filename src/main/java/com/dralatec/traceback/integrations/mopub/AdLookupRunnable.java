package com.dralatec.traceback.integrations.mopub;

import android.view.ViewGroup;

import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.MoPubAdRenderer;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.MoPubVideoNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.dralatec.traceback.SafeRunnable;

import java.lang.reflect.Field;
import java.util.WeakHashMap;

final class AdLookupRunnable extends SafeRunnable {
   private ViewGroup group;
   private MoPubViewClickTracker owner;

   AdLookupRunnable(MoPubViewClickTracker tracker, ViewGroup group) {
      this.owner = tracker;
      this.group = group;
   }

   @Override
   public final void safeRun() {
      byte restAndBreak = 49;
      int next = MoPubViewClickTracker.stateIndex + 9;
      MoPubViewClickTracker.stateNext = next % 128;
      if(next % 2 == 0) {
         restAndBreak = 35;
      }

      BaseNativeAd adData;
      switch(restAndBreak) {
      case 35:
         adData = this.owner.resolveAd(this.group);
         int unused = ((Object[])null).length;
         break;
      default:
         adData = this.owner.resolveAd(this.group);
      }

      next = MoPubViewClickTracker.stateNext + 53;
      MoPubViewClickTracker.stateIndex = next % 128;
      if(next % 2 != 0) {
         ;
      }

      if(adData != null) {
         NativeAd wrappedAd = this.owner.getWrappedNativeAd(adData);

         // Swaps the renderer's view cache for one that tracks the views' frames.
         replaceCache: {
            MoPubAdRenderer adRenderer;
            Field cacheField;
            fieldResolved: {
               staticRenderer: {
                  try {
                     adRenderer = wrappedAd.getMoPubAdRenderer();
                     cacheField = null;
                     switch(adRenderer instanceof MoPubStaticNativeAdRenderer?15:29) {
                     case 29:
                        switch(adRenderer instanceof MoPubVideoNativeAdRenderer?90:44) {
                        case 90:
                           break;
                        default:
                           break replaceCache;
                        }
                        break;
                     default:
                        cacheField = this.owner.getAgent().getFirstFieldOfType(MoPubStaticNativeAdRenderer.class, WeakHashMap.class);
                        break staticRenderer;
                     }
                  } catch (Exception e) {
                     this.owner.getAgent().sendErrorForIntegration(MoPubViewClickTracker.decodeString('\u0000', 84, 26).intern(), MoPubViewClickTracker.decodeString('\u0b00', 180, 36).intern(), MoPubViewClickTracker.decodeString('\u18ca', 175, 5).intern(), e);
                     break replaceCache;
                  }

                  next = MoPubViewClickTracker.stateIndex + 121;
                  MoPubViewClickTracker.stateNext = next % 128;
                  if(next % 2 == 0) {
                     ;
                  }

                  try {
                     cacheField = this.owner.getAgent().getFirstFieldOfType(MoPubVideoNativeAdRenderer.class, WeakHashMap.class);
                     break fieldResolved;
                  } catch (Exception e) {
                     this.owner.getAgent().sendErrorForIntegration(MoPubViewClickTracker.decodeString('\u0000', 84, 26).intern(), MoPubViewClickTracker.decodeString('\u0b00', 180, 36).intern(), MoPubViewClickTracker.decodeString('\u18ca', 175, 5).intern(), e);
                     break replaceCache;
                  }
               }

               next = MoPubViewClickTracker.stateNext + 65;
               MoPubViewClickTracker.stateIndex = next % 128;
               if(next % 2 != 0) {
                  ;
               }
            }

            Exception error;
            try {
               cacheField.setAccessible(true);
               WeakHashMap origCache = (WeakHashMap)cacheField.get(adRenderer);
               cacheField.set(adRenderer, new FrameTrackingMap(this.owner, origCache));
               break replaceCache;
            } catch (Exception e) {
               error = e;
            }

            this.owner.getAgent().sendErrorForIntegration(MoPubViewClickTracker.decodeString('\u0000', 84, 26).intern(), MoPubViewClickTracker.decodeString('\u0b00', 180, 36).intern(), MoPubViewClickTracker.decodeString('\u18ca', 175, 5).intern(), error);
         }

         MopubNativeAdTracker tracker = this.owner;
         tracker.postOnMainThread(new AdDisplayRunnable(tracker, adData));
      }

   }
}
