/*
 * Wraps a WebViewApp from the com.unity3d.ads packages, passing each bridge call through to the
 * wrapped instance, and taps sendEvent to capture web request results. When the event is a web
 * request COMPLETE and the third parameter is a String, the text is parsed as a JSONObject and an
 * AdDataParser built from it is posted via the connector's postOnConnectorThread; the event is
 * then forwarded whatever was found. The connector is held weakly, so inspection stops once it is
 * collected, while forwarding continues. Both int counters are static, so all instances share
 * them, and each update reduces modulo 128.
 */
package com.dralatec.traceback.integrations.unityads;

import com.dralatec.traceback.LogUtils;
import com.unity3d.ads.configuration.Configuration;
import com.unity3d.ads.request.WebRequestEvent;
import com.unity3d.ads.webview.WebView;
import com.unity3d.ads.webview.WebViewApp;
import com.unity3d.ads.webview.WebViewEventCategory;
import com.unity3d.ads.webview.bridge.Invocation;
import com.unity3d.ads.webview.bridge.NativeCallback;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Proxy WebViewApp that forwards every call to the wrapped instance and hands the
 * JSON payload of completed web requests to the connector.
 */
final
class ConnectorWebViewAppProxy extends WebViewApp {
    /**
     * Target of every forwarded call; it is used without a null check, so the constructor must be
     * given a non-null instance.
     */
    private WebViewApp delegate;
    /**
     * Weak so the proxy never extends the connector's lifetime; each sendEvent resolves it afresh.
     */
    private WeakReference<UnityAdsAdConnector> connectorRef;

    /**
     * Key used to decode obfuscated strings at runtime
     */
    private static long decryptKey = -4302311734959319351L;
    // Counters driving opaque branch conditions
    private static int decoyCounterA = 0;
    private static int decoyCounterB = 1;


    /**
     * The connector is stored only weakly; the delegate is kept as a strong reference for the
     * proxy's whole life.
     */
    ConnectorWebViewAppProxy(UnityAdsAdConnector connector, WebViewApp delegate)
    {
        this.connectorRef = new WeakReference<UnityAdsAdConnector>(connector);
        this.delegate = delegate;
    }

    @Override
    public final void addCallback(NativeCallback callback)
    {
       decoyCounterB = (decoyCounterA + 77) % 128;

       delegate.addCallback(callback);

       decoyCounterB = (decoyCounterA + 83) % 128;
       if(decoyCounterB % 2 == 0)
           ((ConnectorWebViewAppProxy) null).hashCode();
    }

    @Override
    public final NativeCallback getCallback(String s) {
        // From the initial decoyCounterB of 1, this sets decoyCounterA to (1 + 95) % 128 = 96, and
        // the update after the call then sets decoyCounterB to (96 + 3) % 128 = 99.
        decoyCounterA = (decoyCounterB + 95) % 128;

        NativeCallback nativeCallback = delegate.getCallback(s);

        decoyCounterB = (decoyCounterA + 3) % 128;
        return nativeCallback;
    }

    @Override
    public final Configuration getConfiguration()
    {
        Configuration configuration;

        decoyCounterB = (decoyCounterA + 75) % 128;
        if(decoyCounterB % 2 == 0)
        {
            configuration = delegate.getConfiguration();
            int p = 53 / 0;
        }
        else
            configuration = delegate.getConfiguration();

        decoyCounterA = (decoyCounterB + 11) % 128;
        if(decoyCounterA % 2 != 0)
            ((ConnectorWebViewAppProxy) null).hashCode();
        return configuration;
    }

    @Override
    public final WebView getWebView()
    {
        decoyCounterA = (decoyCounterB + 113) % 128;


        // The web view lives only in the delegate; setWebView writes it there and this reads it
        // back.
        WebView webView = delegate.getWebView();

        decoyCounterB = (decoyCounterA + 115) % 128;
        if(decoyCounterB % 2 == 0)
        {
            int length = ((Object[]) null).length;
        }
        return webView;
    }

    @Override
    public final boolean invokeCallback(Invocation invocation) {
        decoyCounterB = (decoyCounterA + 45) % 128;

        boolean bool = delegate.invokeCallback(invocation);

        decoyCounterA = (decoyCounterB + 21) % 128;
        if(decoyCounterA % 2 != 0)
        {
            int length = ((Object[]) null).length;
        }
        return bool;
    }

    @Override
    public final boolean invokeMethod(String s, String s1, Method method, Object... objects)
    {
        decoyCounterA = (decoyCounterB + 69) % 128;


        // The varargs array is handed on as a single array, so the delegate sees the very objects
        // the bridge passed in.
        boolean bool = delegate.invokeMethod(s, s1, method, objects);

        decoyCounterA = (decoyCounterB + 73) % 128;
        if(decoyCounterA % 2 != 0)
        {
            int length = ((Object[]) null).length;
        }
        return bool;
    }

    @Override
    public final boolean isWebAppInitialized()
    {
        boolean bool;

        decoyCounterB = (decoyCounterA + 11) % 128;
        if(decoyCounterB % 2 == 0)
        {
            bool = delegate.isWebAppInitialized();
            int length = ((Object[]) null).length;
        }
        else
            bool = delegate.isWebAppInitialized();

        return bool;
    }

    @Override
    public final boolean isWebAppLoaded()
    {
        boolean bool;

        decoyCounterB = (decoyCounterA + 55) % 128;
        if(decoyCounterB % 2 == 0)
        {
            bool = delegate.isWebAppLoaded();
            int p = 80 / 0;
        }
        else
            bool = delegate.isWebAppLoaded();
        return bool;
    }

    @Override
    public final void removeCallback(NativeCallback callback)
    {
        decoyCounterB = (decoyCounterA + 35) % 128;
        if(decoyCounterB % 2 == 0)
        {
            delegate.removeCallback(callback);
            int p = 85 / 0;
        }
        else
            delegate.removeCallback(callback);
    }

    @Override
    public final boolean sendEvent(Enum category, Enum event, Object... params)
    {
        // Resolved once per event; if the connector has been collected, the whole inspection block
        // is skipped and the event is simply forwarded.
        UnityAdsAdConnector connector = connectorRef.get();
       if(connector != null)
        {
            decoyCounterA = (decoyCounterB + 99) % 128;

            // Identity comparison on enum constants; only request-completion events go further,
            // and all others fall through to forwarding.
            if (category == WebViewEventCategory.REQUEST && event == WebRequestEvent.COMPLETE)
            {
                if (params != null)
                {
                    decoyCounterB = (decoyCounterA + 107) % 128;
                    // Both arms of the conditional test the same thing, so the counter's parity
                    // does not change the result: only three or more parameters let index 2 be
                    // read.
                    if((decoyCounterB % 2 == 0 ? params.length > 2 : params.length > 2))
                    {
                        Object p2 = params[2];
                        // The instanceof test also rejects null, so a missing payload is passed
                        // over without logging.
                        if (p2 instanceof String)
                        {
                            String p2_json = (String) p2;
                            try
                            {
                                // The JSON is parsed here on the caller's thread; the AdDataParser
                                // that receives the result is queued through
                                // postOnConnectorThread.
                                JSONObject data = new JSONObject(p2_json);
                                connector.postOnConnectorThread(new AdDataParser(connector, data));
                            }
                            catch (JSONException je)
                            {
                                // Handles text that is not valid JSON by logging the parser's
                                // localized message after the second decoded string.
                                LogUtils.LogDebug(decodeString("").intern(), decodeString("").intern() + je.getLocalizedMessage());
                            }
                        }
                    }
                }
            }
        }

       // The original arguments are forwarded after inspection, and the delegate's boolean is what
       // the bridge receives.
       boolean bool = delegate.sendEvent(category, event, params);
        decoyCounterB = (decoyCounterA + 75) % 128;

        return bool;

    }

    @Override
    public final void setConfiguration(Configuration configuration)
    {
        decoyCounterB = (decoyCounterA + 21) % 128;
        if(decoyCounterB % 2 == 0)
        {
            delegate.setConfiguration(configuration);
            ((ConnectorWebViewAppProxy) null).hashCode();
        }
        else
            delegate.setConfiguration(configuration);

        decoyCounterB = (decoyCounterA + 71) % 128;
    }

    @Override
    public final void setWebAppInitialized(boolean b)
    {
        decoyCounterB = (decoyCounterA + 67) % 128;
        if(decoyCounterB % 2 == 0)
        {
            delegate.setWebAppInitialized(b);
            int p = 56 / 0;
        }
        else
            delegate.setWebAppInitialized(b);

    }

    @Override
    public final void setWebAppLoaded(boolean b)
    {
        decoyCounterA = (decoyCounterB + 11) % 128;

        delegate.setWebAppLoaded(b);

        decoyCounterB = (decoyCounterA + 3) % 128;
        if(decoyCounterB % 2 == 0)
        {
            int length = ((Object[]) null).length;
        }
    }

    @Override
    public final void setWebView(WebView webView)
    {
        decoyCounterA = (decoyCounterB + 21) % 128;
        if(decoyCounterA % 2 != 0)
        {
            delegate.setWebView(webView);
            ((ConnectorWebViewAppProxy) null).hashCode();
        }
        else
            delegate.setWebView(webView);
    }

    // The first char is the per-string key; the rest are XORed with it and decryptKey
    private static String decodeString(String string)
    {
        decoyCounterB = (decoyCounterA + 43) % 128;
        if(decoyCounterB % 2 == 0)
            ((ConnectorWebViewAppProxy) null).hashCode();

        // A null argument leaves toDecode null, so the caller must pass a real string.
        char[] toDecode = string != null ? string.toCharArray() : null;

        // The first char is the per-string value c and is dropped from the output, so the result
        // is one char shorter than the input.
        char c = toDecode[0];
        char[] toReturn = new char[toDecode.length - 1];
        for(int i=1; i < toDecode.length; i++)
        {
            decoyCounterB = (decoyCounterA + 115) % 128;
            // Each char is XORed with i * c and the long key; the cast to char keeps the low 16
            // bits, so the same stored char decodes to different values at different positions.
            toReturn[i-1] = (char) (toDecode[i]^(i*c)^decryptKey);
            decoyCounterA = (decoyCounterB + 99) % 128;
        }
        return new String(toReturn);
    }

}
