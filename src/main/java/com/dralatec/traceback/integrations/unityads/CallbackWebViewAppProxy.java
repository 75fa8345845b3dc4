/*
 * Wraps a WebViewApp from the com.unity3d.ads2 packages so that each bridge call goes through to
 * the wrapped instance, while sendEvent also looks inside events first. When a web request
 * COMPLETE event carries a String as its third parameter, that string is parsed as JSON, and an
 * AdMetadataRunnable built from it is posted through the listener's postOnConnectorThread before
 * the event is forwarded. The listener is held weakly, so events keep reaching the delegate after
 * it is gone. The two int counters are static, so all instances share them; each update takes the
 * other counter plus a constant modulo 128, which keeps both in 0 to 127.
 */
package com.dralatec.traceback.integrations.unityads;

import com.dralatec.traceback.LogUtils;
import com.unity3d.ads2.configuration.Configuration;
import com.unity3d.ads2.request.WebRequestEvent;
import com.unity3d.ads2.webview.WebView;
import com.unity3d.ads2.webview.WebViewApp;
import com.unity3d.ads2.webview.WebViewEventCategory;
import com.unity3d.ads2.webview.bridge.Invocation;
import com.unity3d.ads2.webview.bridge.NativeCallback;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Proxy WebViewApp that forwards every call to the wrapped instance and hands the
 * JSON payload of completed web requests to the ad listener.
 */
final
class CallbackWebViewAppProxy extends WebViewApp {
    /**
     * Receives every call once the proxy's own work is done; it must be non-null, since each
     * method calls it without a check.
     */
    private WebViewApp delegate;
    /**
     * Held weakly so the proxy does not keep the listener alive; sendEvent reads it on each event
     * and skips inspection once it has been cleared.
     */
    private WeakReference<UnityAdsAdListener> listenerRef;

    /**
     * Key used to decode obfuscated strings at runtime
     */
    private static long decryptKey = 7069471160535305045L;
    // Counters driving opaque branch conditions
    private static int decoyCounterA = 0;
    private static int decoyCounterB = 1;

    /**
     * The listener goes only into the weak reference, never into a strong field.
     */
    CallbackWebViewAppProxy(UnityAdsAdListener listener, WebViewApp delegate) {
        this.listenerRef = new WeakReference<UnityAdsAdListener>(listener);
        this.delegate = delegate;
    }

    @Override
    public final void addCallback(NativeCallback callback) {
        // From the initial decoyCounterB of 1, this update gives (1 + 67) % 128 = 68.
        decoyCounterA = (decoyCounterB + 67) % 128;

        delegate.addCallback(callback);

        decoyCounterA = (decoyCounterB + 31) % 128;
        if (decoyCounterA % 2 != 0)
            ((CallbackWebViewAppProxy) null).hashCode();
    }

    @Override
    public final NativeCallback getCallback(String s) {
        NativeCallback callback;

        decoyCounterA = (decoyCounterB + 43) % 128;
        if(decoyCounterA % 2 != 0)
        {
            callback = delegate.getCallback(s);
            int p = 4 / 0;
        }
        else
            callback = delegate.getCallback(s);

        return callback;
    }

    @Override
    public final Configuration getConfiguration() {
        Configuration configuration;

        decoyCounterB = (decoyCounterA + 43) % 128;
        if(decoyCounterB % 2 == 0)
        {
            configuration = delegate.getConfiguration();
            int p = 83 / 0;
        }
        else
            configuration = delegate.getConfiguration();

        return configuration;
    }

    @Override
    public final WebView getWebView() {
        WebView webView;

        decoyCounterA = (decoyCounterB + 99) % 128;
        if(decoyCounterA % 2 != 0)
        {
            webView = delegate.getWebView();
            int length = ((Object[]) null).length;
        }
        else
            webView = delegate.getWebView();

        return webView;
    }

    @Override
    public final boolean invokeCallback(Invocation invocation) {
        boolean invokeCallback;

        decoyCounterA = (decoyCounterB + 89) % 128;
        if(decoyCounterA % 2 != 0)
        {
            invokeCallback = delegate.invokeCallback(invocation);
            int p = 26 / 0;
        }
        else
            invokeCallback = delegate.invokeCallback(invocation);

        decoyCounterA = (decoyCounterB + 77) % 128;
        if (decoyCounterA % 2 != 0)
            ((CallbackWebViewAppProxy) null).hashCode();

        return invokeCallback;
    }

    @Override
    public final boolean invokeMethod(String s, String s1, Method method, Object... objects) {
        decoyCounterB = (decoyCounterA + 5) % 128;

        // The varargs array is passed on as a single array, so the delegate receives the same
        // objects the bridge supplied.
        boolean invokeMethod = delegate.invokeMethod(s, s1, method, objects);

        decoyCounterA = (decoyCounterB + 35) % 128;
        if(decoyCounterA % 2 != 0)
        {
            int p = 42 / 0;
        }

        return invokeMethod;
    }

    @Override
    public final boolean isWebAppInitialized() {
        boolean webAppInitialized;

        decoyCounterA = (decoyCounterB + 119) % 128;
        if(decoyCounterA % 2 != 0)
        {
            webAppInitialized = delegate.isWebAppInitialized();
            int p = 99 / 0;
        }
        else
            webAppInitialized = delegate.isWebAppInitialized();

        return webAppInitialized;
    }

    @Override
    public final boolean isWebAppLoaded() {
        decoyCounterA = (decoyCounterB + 71) % 128;

        boolean webAppLoaded = delegate.isWebAppLoaded();

        decoyCounterB = (decoyCounterA + 73) % 128;

        return webAppLoaded;
    }

    @Override
    public final void removeCallback(NativeCallback callback) {
        decoyCounterB = (decoyCounterA + 31) % 128;

        delegate.removeCallback(callback);

        decoyCounterB = (decoyCounterA + 33) % 128;
        if (decoyCounterB % 2 == 0)
            ((CallbackWebViewAppProxy) null).hashCode();
    }

    @Override
    public final boolean sendEvent(Enum category, Enum event, Object... params) {
        decoyCounterB = (decoyCounterA + 113) % 128;

        // The referent is read once into a local, so it cannot be cleared between the null check
        // and the post below.
        UnityAdsAdListener listener = listenerRef.get();
        if (listener != null) {
            decoyCounterA = (decoyCounterB + 13) % 128;

            // Enum constants are compared by identity; only the request category paired with
            // COMPLETE is inspected, and every other event goes straight to the delegate.
            if (category == WebViewEventCategory.REQUEST && event == WebRequestEvent.COMPLETE) {
                decoyCounterA = (decoyCounterB + 21) % 128;
                if (decoyCounterA % 2 != 0)
                    ((CallbackWebViewAppProxy) null).hashCode();

                if (params != null) {
                    // The payload is read from index 2, so events with fewer than three parameters
                    // are passed on unread.
                    if (params.length > 2) {
                        Object p2 = params[2];
                        // A third parameter that is not a String, null included, is skipped
                        // without logging.
                        if (p2 instanceof String) {
                            String p2_json = (String) p2;
                            try {
                                // Parsing runs on the calling thread; only the AdMetadataRunnable
                                // built from the parsed object is handed to postOnConnectorThread.
                                JSONObject data = new JSONObject(p2_json);
                                listener.postOnConnectorThread(new AdMetadataRunnable(listener, data));
                            } catch (JSONException je) {
                                // Reached when the text is not valid JSON; the parser's localized
                                // message is appended to the second decoded string.
                                LogUtils.LogDebug(decodeString("").intern(), decodeString("").intern() + je.getLocalizedMessage());
                            }
                        }
                    }
                }
            }
        }

        // Forwarding comes after inspection with the same arguments, and the delegate's result is
        // returned as is.
        return delegate.sendEvent(category, event, params);
    }

    @Override
    public final void setConfiguration(Configuration configuration) {
        decoyCounterA = (decoyCounterB + 79) % 128;

        // Only the delegate stores the configuration; the proxy keeps no copy, so getConfiguration
        // reads it back from the delegate.
        delegate.setConfiguration(configuration);

        decoyCounterB = (decoyCounterA + 49) % 128;

    }

    @Override
    public final void setWebAppInitialized(boolean b) {
        decoyCounterB = (decoyCounterA + 71) % 128;
        if(decoyCounterB % 2 == 0)
        {
            delegate.setWebAppInitialized(b);
            int p = 17 / 0;
        }
        else
            delegate.setWebAppInitialized(b);

        decoyCounterB = (decoyCounterA + 29) % 128;
    }

    @Override
    public final void setWebAppLoaded(boolean b) {
        decoyCounterB = (decoyCounterA + 123) % 128;

        delegate.setWebAppLoaded(b);

        decoyCounterA = (decoyCounterB + 69) % 128;
        if (decoyCounterA % 2 != 0)
            ((CallbackWebViewAppProxy) null).hashCode();
    }

    @Override
    public final void setWebView(WebView webView) {
        decoyCounterB = (decoyCounterA + 105) % 128;

        delegate.setWebView(webView);

        decoyCounterB = (decoyCounterA + 79) % 128;

    }

    // The first char is the per-string key; the rest are XORed with it and decryptKey
    private static String decodeString(String string)
    {
        decoyCounterB = (decoyCounterA + 51) % 128;
        char[] toDecode;
        if (string != null) {
            decoyCounterB = (decoyCounterA + 109) % 128;
            toDecode = string.toCharArray();
            decoyCounterB = (decoyCounterA + 37) % 128;
        } else
            toDecode = null;
        // Index 0 holds the per-string value c and is not copied, so a 5-char input yields a
        // 4-char result.
        char c = toDecode[0];
        char[] toReturn = new char[toDecode.length - 1];
        for(int i=1; i < toDecode.length; i++){
            // Position i is XORed with i * c and with the long key; the cast keeps the low 16
            // bits, so the same stored char decodes differently at each index.
            toReturn[i-1] = (char) (toDecode[i]^(i*c)^decryptKey);
        }
        return new String(toReturn);
    }

}
