// Stand-in for the Unity Ads SDK's com.unity3d.ads.webview.WebViewApp, not the real library.
package com.unity3d.ads.webview;

import com.unity3d.ads.configuration.Configuration;
import com.unity3d.ads.webview.bridge.Invocation;
import com.unity3d.ads.webview.bridge.NativeCallback;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class WebViewApp {
    private static WebViewApp currentApp;

    private final Map<String, NativeCallback> callbacks = new HashMap<String, NativeCallback>();
    private Configuration configuration;
    private WebView webView;
    private boolean webAppInitialized;
    private boolean webAppLoaded;

    public static WebViewApp getCurrentApp() {
        return currentApp;
    }

    public static void setCurrentApp(WebViewApp app) {
        currentApp = app;
    }

    public void addCallback(NativeCallback callback) {
        callbacks.put(callback.getId(), callback);
    }

    public NativeCallback getCallback(String id) {
        return callbacks.get(id);
    }

    public void removeCallback(NativeCallback callback) {
        callbacks.remove(callback.getId());
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    public WebView getWebView() {
        return webView;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public boolean isWebAppInitialized() {
        return webAppInitialized;
    }

    public void setWebAppInitialized(boolean initialized) {
        webAppInitialized = initialized;
    }

    public boolean isWebAppLoaded() {
        return webAppLoaded;
    }

    public void setWebAppLoaded(boolean loaded) {
        webAppLoaded = loaded;
    }

    // Without a web view, nothing can be delivered until the web app has loaded.
    public boolean invokeCallback(Invocation invocation) {
        return webAppLoaded;
    }

    /**
     * Ignores the class, method and parameters and only reports whether the web app is loaded; the
     * SDK passes the call on to its web view.
     */
    public boolean invokeMethod(String className, String methodName, Method method, Object... params) {
        return webAppLoaded;
    }

    /**
     * Sends nothing and only reports whether the web app is loaded; the SDK forwards the event to
     * its web view.
     */
    public boolean sendEvent(Enum eventCategory, Enum eventId, Object... params) {
        return webAppLoaded;
    }
}
