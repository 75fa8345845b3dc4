/*
 * Tracks the view of a given class inside each content frame, and the web view within it. The
 * constructor loads that class and registers a frame listener from the main looper. When a frame
 * is added, the first descendant of the class is tracked once and its web view, if found, is
 * registered; when a frame is removed, a load event is posted for the current web view. Injection
 * happens only while no view is tracked.
 */
package com.dralatec.traceback.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dralatec.traceback.LogUtils;

import java.util.List;
import java.util.WeakHashMap;

import org.json.JSONObject;

public final class FrameWebViewTracker extends WebViewTracker {
   private static int decodeOffset = 1708204750;
   private static int decodeKey = 119;
   private static byte[] encodedData = new byte[0];
   private static int decodeBase = 1907374282;
   private String jsInterfaceName;
   /**
    * Weak keys let tracked views be collected once nothing else holds them, and the map keeps a
    * view from being tracked twice.
    */
   private WeakHashMap<View, Boolean> trackedViews = new WeakHashMap<>();
   private Class<?> targetClass;

   public FrameWebViewTracker(Context context, FrameViewTracker frameTracker, BridgeSettings settings, String className, String identifier) {
      super(context, settings, identifier);

      try {
         this.targetClass = Class.forName(className);
      } catch (ClassNotFoundException e) {
         // If the class cannot be loaded, a debug line is logged and no listener is ever
         // registered, so this tracker sees no frames.
         LogUtils.LogDebug(decodeString(-1708204750, -1907374199, -91, (byte)64, (short)0).intern(), decodeString(-1708204723, -1907374213, -88, (byte)43, (short)0).intern() + className + decodeString(-1708204693, -1907374224, -117, (byte)-68, (short)0).intern() + e.getLocalizedMessage());
         return;
      }

      // The listener is registered from a task posted to the main looper, so it is live only after
      // that task runs, not when the constructor returns.
      FrameViewTracker.ViewListener listener = new FrameViewTracker.ViewListener() {
         @Override
         public final void onViewAdded(View view) {
            View found = FrameWebViewTracker.this.findDescendant(view, FrameWebViewTracker.this.targetClass);
            if (found != null && !FrameWebViewTracker.this.trackedViews.containsKey(found)) {
               FrameWebViewTracker.this.trackedViews.put(found, Boolean.TRUE);
               FrameWebViewTracker.this.trackView(found);
            }
         }

         @Override
         public final void onViewRemoved(View view) {
            View found = FrameWebViewTracker.this.findDescendant(view, FrameWebViewTracker.this.targetClass);
            // remove returns null for a view that was never tracked, so only tracked views produce
            // a load event.
            if (found != null && FrameWebViewTracker.this.trackedViews.remove(found) != null) {
               FrameWebViewTracker.this.postLoadEvent(FrameWebViewTracker.this.getWebView(), view);
            }
         }
      };
      (new Handler(Looper.getMainLooper())).post(new ViewListenerRunnable(frameTracker, listener));
   }

   // Depth-first search for the first descendant whose class is assignable to the given type.
   private View findDescendant(View view, Class<?> type) {
      // The view passed in is never tested itself. Each child is checked before its subtree, so if
      // the first child's subtree holds a match and the second child is a match, the nested one is
      // returned.
      if (view instanceof ViewGroup) {
         ViewGroup group = (ViewGroup)view;

         for(int index = 0; index < group.getChildCount(); ++index) {
            View child = group.getChildAt(index);
            if (type.isAssignableFrom(child.getClass())) {
               return child;
            }

            child = this.findDescendant(child, type);
            if (child != null) {
               return child;
            }
         }
      }

      return null;
   }

   /**
    * The length is decodeKey plus lengthDelta, or is read from the table when that sum is -1. The
    * first char is decodeBase plus charBase, and each next char adds a shifted, masked table byte
    * to the char before it, reading the table backwards.
    */
   private static String decodeString(int offset, int charBase, int lengthDelta, byte mask, short shift) {
      StringBuilder builder = new StringBuilder();
      int length = decodeKey + lengthDelta;
      boolean lengthInTable = length == -1;
      if (lengthInTable) {
         // the length is stored in the table itself
         length = (byte)(encodedData[decodeOffset + offset] + decodeKey);
      }

      if (length > 0) {
         int index = (lengthInTable ? 1 : 0) + (decodeOffset + (offset + length - 2));
         char current = (char)(decodeBase + charBase);
         builder.append(current);

         for(int count = 1; count < length; ++count) {
            current = (char)(((byte)(encodedData[index] + shift) ^ mask) + current);
            --index;
            builder.append(current);
         }
      }

      return builder.toString();
   }

   private void trackView(View view) {
      // State is reset and the view id set to the view's hash in hex before anything else, so each
      // tracked view starts fresh.
      this.resetState();
      this.setViewId(Integer.toHexString(view.hashCode()));
      // With no page id, no web view search and no required web view, the view is reported without
      // looking for a web view.
      if (!this.hasPageId() && !this.isWebViewSearchEnabled() && !this.isWebViewRequired()) {
         this.onViewTracked(null, view);
         return;
      }

      WebView webView = this.findWebView(view);
      if (webView == null) {
         // the WebView may not be in the hierarchy yet; look again after the next layout pass
         view.addOnLayoutChangeListener(new WebViewLayoutListener(this, view));
         // The view is still reported at once, with no web view.
         this.onViewTracked(null, view);
      } else {
         this.registerWebView(webView);
         this.onViewTracked(webView, view);
      }
   }

   private WebView findWebView(View view) {
      // Only the first web view in the tree is used; the search passes the interface name, which
      // stays null until configure runs.
      List list = ViewLookup.findViewsInTree(view, WebView.class, this.jsInterfaceName, true, false, null);
      if (list != null && list.size() > 0) {
         return (WebView)list.get(0);
      }

      return null;
   }

   static WebView lookupWebView(FrameWebViewTracker tracker, View view) {
      return tracker.findWebView(view);
   }

   @Override
   protected final void onPageFinished(WebView view) {
      // Without a page id, the superclass handling is skipped entirely.
      if (!this.hasPageId()) {
         return;
      }

      super.onPageFinished(view);
   }

   final void configure(String script, boolean captureUrls, boolean launchIntents, List<String> urlPrefixes, String interfaceName, boolean searchWebView, boolean requireWebView, List<String> reportKeys) {
      // The superclass receives the script twice, the report keys before the two web view flags,
      // and false as its last argument; the interface name is kept here for findWebView.
      super.configure(script, captureUrls, launchIntents, urlPrefixes, reportKeys, searchWebView, requireWebView, script, false);
      this.jsInterfaceName = interfaceName;
   }

   /**
    * Left empty, so frame tracking adds no window-attached field.
    */
   @Override
   protected final void putWindowAttached(JSONObject object, WebView view) {
   }

   @Override
   protected final boolean shouldInject() {
      return this.trackedViews.isEmpty();
   }

   @Override
   protected final String buildScript(String script) {
      return this.prefixWithBridgeId(script);
   }

   @Override
   protected final boolean isReady() {
      return false;
   }
}
