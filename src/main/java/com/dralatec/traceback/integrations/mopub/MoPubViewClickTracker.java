package com.dralatec.traceback.integrations.mopub;

import android.view.View;
import android.view.ViewGroup;

import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.ClickInterface;
import com.mopub.nativeads.MediaLayout;
import com.mopub.nativeads.MoPubCustomEventVideoNative;
import com.mopub.nativeads.NativeClickHandler;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.ViewFilter;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

final class MoPubViewClickTracker extends MopubNativeAdTracker {
   static int stateIndex = 0;
   static int stateNext = 1;
   private static long keySeed = -1609005417551424316L;
   private static char[] encodedChars = new char[0];
   private boolean excludeMediaLayouts;
   private static Field clickInterfaceField;
   private static Field videoAdField;

   MoPubViewClickTracker(MoPubConnector connector, boolean excludeMediaLayouts) {
      super(connector);
      this.excludeMediaLayouts = excludeMediaLayouts;
   }

   // Reads the native ad held by the click listener of the given view.
   BaseNativeAd resolveAd(ViewGroup group) {
      byte restAndBreak1 = 72;
      int next = stateNext + 113;
      stateIndex = next % 128;
      if(next % 2 != 0) {
         ;
      }

      View.OnClickListener clickListener;
      BaseNativeAd ad;
      readClickInterface: {
         lookupClickInterface: {
            try {
               clickListener = this.getAgent().getOnClickListener(group);
               byte restAndBreak3 = restAndBreak1;
               if(isNativeClickListener(clickListener)) {
                  restAndBreak3 = 11;
               }

               switch(restAndBreak3) {
               case 72:
                  restAndBreak3 = restAndBreak1;
                  if(isVideoClickListener(clickListener)) {
                     restAndBreak3 = 18;
                  }

                  switch(restAndBreak3) {
                  case 72:
                     return null;
                  default:
                     if(videoAdField == null) {
                        videoAdField = this.getAgent().getFirstFieldOfType(clickListener, MoPubCustomEventVideoNative.MoPubVideoNativeAd.class);
                        if(videoAdField == null) {
                           return null;
                        }
                     }

                     ad = (BaseNativeAd)videoAdField.get(clickListener);
                     break;
                  }
                  break;
               default:
                  if(clickInterfaceField == null) {
                     break lookupClickInterface;
                  }
                  break readClickInterface;
               }
            } catch (Exception e) {
               this.getAgent().sendErrorForIntegration(decodeString('\u0000', 84, 26).intern(), decodeString('\u0000', 142, 33).intern(), decodeString('\u18ca', 175, 5).intern(), e);
               return null;
            }

            next = stateNext + 35;
            stateIndex = next % 128;
            if(next % 2 != 0) {
               ;
            }

            return ad;
         }

         next = stateNext + 43;
         stateIndex = next % 128;
         if(next % 2 != 0) {
            ;
         }

         try {
            byte restAndBreak4 = 0;
            clickInterfaceField = this.getAgent().getFirstFieldOfType(clickListener, ClickInterface.class);
            if(clickInterfaceField != null) {
               restAndBreak4 = 1;
            }

            switch(restAndBreak4) {
            case 1:
               clickInterfaceField.setAccessible(true);
               break;
            default:
               return null;
            }
         } catch (Exception e) {
            this.getAgent().sendErrorForIntegration(decodeString('\u0000', 84, 26).intern(), decodeString('\u0000', 142, 33).intern(), decodeString('\u18ca', 175, 5).intern(), e);
            return null;
         }
      }

      try {
         ad = (BaseNativeAd)clickInterfaceField.get(clickListener);
      } catch (Exception e) {
         this.getAgent().sendErrorForIntegration(decodeString('\u0000', 84, 26).intern(), decodeString('\u0000', 142, 33).intern(), decodeString('\u18ca', 175, 5).intern(), e);
         return null;
      }

      next = stateNext + 67;
      stateIndex = next % 128;
      if(next % 2 != 0) {
         ;
      }

      return ad;
   }

   // Decodes a string from the encoded character table.
   static String decodeString(char key, int offset, int length) {
      int next = stateIndex + 39;
      stateNext = next % 128;
      char[] chars;
      if(next % 2 != 0) {
         chars = new char[length];
      } else {
         chars = new char[length];
      }

      int index = 0;

      while(true) {
         switch(index < length ? 79 : 97) {
         case 97:
            String intern = new String(chars);
            next = stateIndex + 29;
            stateNext = next % 128;
            if(next % 2 == 0) {
               int unused = 13 / 0;
            }

            return intern;
         default:
            chars[index] = (char)(encodedChars[offset + index] ^ index * keySeed ^ key);
            index++;
         }
      }
   }

   private static JSONObject buildListenerConfig() {
      JSONObject config = new JSONObject();

      try {
         config.put(decodeString('\u2f60', 12, 15).intern(), ViewGroup.class.getName());
         config.put(decodeString('\u0000', 27, 14).intern(), decodeString('\u4b24', 1, 11).intern());
         config.put(decodeString('\u0000', 41, 10).intern(), true);
         config.put(decodeString('\u829c', 51, 9).intern(), true);
         config.put(decodeString('\u0000', 60, 11).intern(), TracebackMoPub.class.getName());
         config.put(decodeString('\u0000', 71, 12).intern(), decodeString('\u50f0', 83, 1).intern());
      } catch (JSONException e) {
         LogUtils.LogError(decodeString('\u0000', 84, 26).intern(), (new StringBuilder()).append(decodeString('\uf4cd', 110, 29).intern()).append(e).append(decodeString('\u0000', 139, 3).intern()).append(e.getLocalizedMessage()).toString());
      }

      int next = stateNext + 17;
      stateIndex = next % 128;
      if(next % 2 != 0) {
         ;
      }

      return config;
   }

   private static boolean isNativeClickListener(View.OnClickListener listener) {
      boolean restAndBreak = true;
      int next;
      if(listener != null) {
         checkListener:
         switch(listener.getClass().getEnclosingClass() != null ? 93 : 79) {
         case 93:
            next = stateNext + 29;
            stateIndex = next % 128;
            if(next % 2 != 0) {
               boolean isNative = listener.getClass().getEnclosingClass().equals(NativeClickHandler.class);
               int unused = ((Object[])null).length;
               if(!isNative) {
                  break checkListener;
               }
            } else if(!listener.getClass().getEnclosingClass().equals(NativeClickHandler.class)) {
               break checkListener;
            }

            next = stateNext + 17;
            stateIndex = next % 128;
            if(next % 2 == 0) {
               ;
            }

            return restAndBreak;
         default:
            break;
         }
      }

      next = stateNext + 47;
      stateIndex = next % 128;
      if(next % 2 != 0) {
         int unused = 38 / 0;
         restAndBreak = false;
      } else {
         restAndBreak = false;
      }

      return restAndBreak;
   }

   private static boolean isVideoClickListener(View.OnClickListener listener) {
      boolean restAndBreak = false;
      int next = stateNext + 99;
      stateIndex = next % 128;
      if(next % 2 != 0) {
         ;
      }

      byte restAndBreak1 = 7;
      if(listener == null) {
         restAndBreak1 = 3;
      }

      checkListener:
      switch(restAndBreak1) {
      case 3:
         break;
      default:
         next = stateIndex + 113;
         stateNext = next % 128;
         restAndBreak1 = 1;
         if(next % 2 == 0) {
            restAndBreak1 = 0;
         }

         switch(restAndBreak1) {
         case 1:
            if(listener.getClass().getEnclosingClass() == null) {
               break checkListener;
            }
            break;
         default:
            Class enclosingClass = listener.getClass().getEnclosingClass();
            ((Object)null).hashCode();
            if(enclosingClass == null) {
               break checkListener;
            }
         }

         if(listener.getClass().getEnclosingClass().equals(MoPubCustomEventVideoNative.MoPubVideoNativeAd.class)) {
            return true;
         }
         break;
      }

      next = stateIndex + 47;
      stateNext = next % 128;
      if(next % 2 == 0) {
         ;
      }

      return restAndBreak;
   }

   @Override
   public final void destroy() {
      int next = stateIndex + 65;
      stateNext = next % 128;
      byte restAndBreak = 0;
      if(next % 2 == 0) {
         restAndBreak = 1;
      }

      switch(restAndBreak) {
      case 1:
         this.getAgent().removeViewListeners(buildListenerConfig());
         int unused = 18 / 0;
         break;
      default:
         this.getAgent().removeViewListeners(buildListenerConfig());
      }

   }

   @Override
   public final void register() {
      final MoPubViewClickTracker tracker = this;
      this.registerForEvent((new StringBuilder()).append(EVENT_INTG_AD_DISPLAYED).append(decodeString('\ue40b', 0, 1).intern()).append(decodeString('\u4b24', 1, 11).intern()).toString(), new LocalEvent() {
         @Override
         public final void onEvent(JSONObject params, Object... args) {
            ViewGroup adViewGroup = (ViewGroup)getParam(0, args);
            tracker.postOnMainThread(new AdLookupRunnable(tracker, adViewGroup));
            int next = MoPubViewClickTracker.stateNext + 81;
            MoPubViewClickTracker.stateIndex = next % 128;
            if(next % 2 != 0) {
               ;
            }

         }
      });
      int next = stateIndex + 23;
      stateNext = next % 128;
      if(next % 2 == 0) {
         ;
      }

   }

   @Override
   public final void setupListeners() {
      final MoPubViewClickTracker tracker = this;
      this.getAgent().setupViewListeners(buildListenerConfig(), new ViewFilter() {
         @Override
         public final boolean shouldKeep(View view) {
            boolean restAndBreak = false;
            int next;
            viewCheck: {
               if(view instanceof ViewGroup) {
                  next = MoPubViewClickTracker.stateIndex + 63;
                  MoPubViewClickTracker.stateNext = next % 128;
                  if(next % 2 == 0) {
                     ;
                  }

                  if(tracker.excludeMediaLayouts) {
                     byte restAndBreak1 = 80;
                     if(!(view instanceof MediaLayout)) {
                        restAndBreak1 = 89;
                     }

                     switch(restAndBreak1) {
                     case 80:
                        break viewCheck;
                     default:
                        ;
                     }
                  }

                  ViewGroup adViewGroup = (ViewGroup)view;
                  View.OnClickListener clickListener = tracker.getAgent().getOnClickListener(adViewGroup);
                  byte restAndBreak2 = 1;
                  if(!isNativeClickListener(clickListener)) {
                     restAndBreak2 = 0;
                  }

                  switch(restAndBreak2) {
                  case 1:
                     break;
                  default:
                     if(!isVideoClickListener(clickListener)) {
                        next = MoPubViewClickTracker.stateIndex + 123;
                        MoPubViewClickTracker.stateNext = next % 128;
                        if(next % 2 == 0) {
                           int unused = 62 / 0;
                        }

                        return restAndBreak;
                     }
                  }

                  return true;
               }
            }

            next = MoPubViewClickTracker.stateNext + 69;
            MoPubViewClickTracker.stateIndex = next % 128;
            if(next % 2 != 0) {
               ;
            }

            return restAndBreak;
         }
      });
      int next = stateNext + 73;
      stateIndex = next % 128;
      if(next % 2 != 0) {
         ;
      }

   }
}
