package com.dralatec.traceback.internal;

import android.view.View;
import android.webkit.WebView;

final class WebViewLayoutListener implements View.OnLayoutChangeListener {
   private static char decodeKey = '\u8996';
   private FrameWebViewTracker owner;
   private View trackedView;

   WebViewLayoutListener(FrameWebViewTracker owner, View view) {
      this.owner = owner;
      this.trackedView = view;
   }

   private static String decodeString(String data, String keyText, String stateText, int shift, char seed) {
      char[] state = stateText != null ? stateText.toCharArray() : null;
      char[] key = keyText != null ? keyText.toCharArray() : null;
      char[] input = data != null ? data.toCharArray() : null;
      char[] stateCopy = state.clone();
      char[] keyCopy = key.clone();
      stateCopy[0] ^= seed;
      keyCopy[2] += (char)shift;
      int length = input.length;
      char[] output = new char[length];

      for(int index = 0; index < length; ++index) {
         BlockMixer.mixBlocks(stateCopy, keyCopy, index);
         output[index] = (char)(int)((long)(input[index] ^ stateCopy[(index + 3) % 4]) ^ decodeKey);
      }

      return new String(output);
   }

   @Override
   public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
      try {
         WebView webView = FrameWebViewTracker.lookupWebView(this.owner, this.trackedView);
         if (webView == null) {
            return;
         }

         this.trackedView.removeOnLayoutChangeListener(this);
         this.owner.registerWebView(webView);
      } catch (Throwable e) {
         TraceLogger.logThrowable(decodeString("", "", "", 0, '\ub6da').intern(), decodeString("", "", "", -1427547957, '\u0000').intern(), e, false);
      }
   }
}
