/*
 * Runs JavaScript in a WebView that is never drawn and sends each result back to a JsCallback. The
 * constructor posts WebView creation to the main looper. evaluateScript builds a call with
 * ScriptFormatter and hands it to a ScriptCallbackRunnable on the main thread, which stores the
 * callback in callbacks under a fresh id and loads the wrapped script. JavaScript answers through
 * JsInterface, and ResultDispatchRunnable removes the callback by id and invokes it. webView,
 * loadError and callbacks are package fields that these classes share.
 */
package com.dralatec.traceback.internal;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.SafeRunnable;

import java.util.HashMap;

public final class JsBridge {
    private static long stringKey = -2329112732229768468L;
    private static char[] stringData = {};

    /**
     * Null until the posted creation has run, when creation fails, and after destroy.
     */
    WebView webView;

    private Handler handler;

    /**
     * Holds the exception class name and message when the WebView constructor throws;
     * ScriptCallbackRunnable passes it to onError.
     */
    String loadError;

    /**
     * Maps ids to pending callbacks; entries are added and removed only inside runnables sent
     * through runOnMainThread, so this HashMap is used from the main thread.
     */
    HashMap<String, JsCallback> callbacks = new HashMap<String, JsCallback>();

    public JsBridge(final Context context) {
        // The handler is assigned under the lock so that the synchronized getHandler sees it from
        // other threads.
        synchronized (this) {
            this.handler = new Handler(Looper.getMainLooper());
            // Creation is posted even on the main thread, so webView is still null when the
            // constructor returns; a script run directly on the main thread before this runnable
            // runs finds no view.
            this.handler.post(new SafeRunnable() {
                @Override
                public final void safeRun() {
                    webView = createWebView(context);
                }
            });
        }
    }

    private WebView createWebView(Context context) {
        WebView webView;
        try {
            webView = new WebView(context);
        } catch (Exception e) {

            // On failure the error text is kept and null is returned, which leaves the bridge
            // without a view.
            loadError = e.getClass().getName() + decode('\ud476', 2, 0).intern() + e.getLocalizedMessage();

            return null;
        }
        webView.setWillNotDraw(true);
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName(decode('\0', 5, 2).intern());
        webView.setWebChromeClient(new ConsoleChromeClient(this));
        // The interface name must match the name used in formatScript and destroy, or the script
        // cannot reach returnResultToJava.
        webView.addJavascriptInterface(new JsInterface(this), decode('\uf8a7', 13, 7).intern());
        webView.loadUrl(decode('\u5b94', 11, 20).intern());
        return webView;
    }

    // Decodes an obfuscated string constant from the shared character table.
    private static String decode(char mask, int length, int offset) {
        // Each char is the table char XORed with i times stringKey, cut to 16 bits, and with mask;
        // offset plus length must lie within stringData.
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            result[i] = (char) (stringData[offset + i] ^ i * stringKey ^ mask);
        }
        return new String(result);
    }

    /**
     * Calls WebView methods directly, so like other WebView calls it should run on the main
     * thread; afterwards scripts fail with loadError.
     */
    public final void destroy() {
        if (this.webView != null) {
            this.webView.removeJavascriptInterface(decode('\uf8a7', 13, 7).intern());
            this.webView.loadUrl(decode('\u5b94', 11, 20).intern());
            this.webView.stopLoading();
            // freeMemory is called only on releases before KitKat.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                this.webView.freeMemory();
            }
            this.webView.clearHistory();
            this.webView.removeAllViews();
            this.webView.destroyDrawingCache();
            this.webView.destroy();
            // Once this is null, ScriptCallbackRunnable removes the new id and reports an error.
            this.webView = null;
        }
    }

    final void evaluateScript(JsCallback callback, String format, Object... args) {
        // The arguments are turned into a JavaScript argument list; the callback gets the result
        // or an error later.
        final String script = ScriptFormatter.format(format, args);
        runOnMainThread(new ScriptCallbackRunnable(this, script, callback));
    }

    final void runOnMainThread(Runnable runnable) {
        Handler handler = getHandler();
        if (handler != null) {
            // Runs at once on the main thread and otherwise posts, so every use of callbacks and
            // webView happens on the main thread.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                runnable.run();
            } else {
                handler.post(runnable);
            }
        }
    }

    private synchronized Handler getHandler() {
        return this.handler;
    }

    static String formatScript(String id, String script) {
        // Four character sequences in the script are replaced before it is put into the template.
        script = script.replace(decode('\0', 1, 31).intern(), decode('\uc656', 2, 32).intern())
                .replace(decode('\0', 1, 34).intern(), decode('\u33f2', 2, 35).intern())
                .replace(decode('\ue22f', 2, 37).intern(), decode('\ue50c', 3, 39).intern())
                .replace(decode('\u5871', 1, 42).intern(), decode('\0', 3, 43).intern());
        // The template takes the interface name and id twice, the script once and a 22-character
        // decoded piece twice; the id ties the reply to the stored callback.
        return String.format(decode('\0', 126, 46).intern(), decode('\uf8a7', 13, 7).intern(), id, script,
                decode('\0', 22, 172).intern(), decode('\uf8a7', 13, 7).intern(), id,
                decode('\0', 22, 172).intern());
    }

    static final class ScriptFormatter {

        private static long stringKey = 982813340915373959L;
        private static char[] stringData = {};

        // Decodes an obfuscated string constant from the formatter's character table.
        private static String decode(char mask, int length, int offset) {
            char[] result = new char[length];
            for (int i = 0; i < length; i++) {
                result[i] = (char) (stringData[offset + i] ^ i * stringKey ^ mask);
            }
            return new String(result);
        }

        private static String formatValue(Object o) {
            String representation = "";

            // Strings get four sequences replaced and are then wrapped by a four-character
            // template.
            if (o instanceof String) {
                String escaped = ((String) o).replace(decode('\0', 1, 8).intern(), decode('\0', 2, 9).intern())
                        .replace(decode('\u72a5', 1, 11).intern(), decode('\0', 2, 12).intern())
                        .replace(decode('\0', 1, 14).intern(), decode('\0', 2, 15).intern())
                        .replace(decode('\u8ead', 1, 17).intern(), decode('\0', 2, 18).intern());
                representation = String.format(decode('\0', 4, 20).intern(), escaped);
            } else if (o instanceof Boolean) {
                representation = o.toString();
            } else {
                // Other values are used only if their text parses as a double: Integer 42 gives
                // "42", while an object whose text is "abc" gives an empty string.
                try {
                    Double.parseDouble(o.toString());
                    representation = o.toString();
                } catch (NumberFormatException e) {
                    // Not a number: the representation stays empty
                }
            }

            return representation;
        }

        public static String format(String format, Object... args) {
            StringBuilder arguments = new StringBuilder();

            // Arguments are joined with a two-character separator, and null becomes the literal
            // null, so (1, null) gives "1", the separator, then "null".
            for (Object argument : args) {
                if (arguments.length() > 0) {
                    arguments.append(decode('\u44c9', 2, 0).intern());
                }
                if (argument != null) {
                    arguments.append(formatValue(argument));
                } else {
                    arguments.append("null");
                }
            }

            return String.format(decode('\ua014', 6, 2).intern(), format, arguments);
        }

    }

}
