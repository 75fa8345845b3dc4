/*
 * Holds one tracker's settings and a weakly held web view, and turns page activity into local
 * events. registerWebView installs a TrackingWebViewClient at most once per web view; that client
 * calls updateWebView on page start and finish and uses the static accessors to read settings and
 * post events. Every event goes through post, and most payloads first get bridge_id and view_id
 * from decorate. Subclasses decide whether injection happens, how the script is built and how
 * window attachment is recorded.
 */
package com.dralatec.traceback.internal;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatec.traceback.LocalEventManager;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.ObjectField;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracks the web view of an ad: puts a {@link TrackingWebViewClient} in front of its client, injects the
 * tracking script when a page is finished, and turns what the page reports into local events named
 * after the tracker's identifier.
 */
abstract class WebViewTracker {

    private static final String TAG = "WebViewTracker";

    private final Context context;
    private final BridgeSettings settings;
    private final String identifier;
    /**
     * Held weakly, so the tracker does not keep the web view reachable; it is read and replaced
     * under the instance lock.
     */
    private WeakReference<WebView> webView = new WeakReference<WebView>(null);
    private String viewId;
    private String script;
    private boolean captureUrls;
    private boolean launchIntents;
    private List<String> urlPrefixes;
    private List<String> reportKeys;
    private boolean searchWebView;
    private boolean requireWebView;
    private String pageId;
    private boolean reportsDirectly;

    WebViewTracker(Context context, BridgeSettings settings, String identifier) {
        this.context = context;
        this.settings = settings;
        this.identifier = identifier;
    }

    protected abstract void putWindowAttached(JSONObject object, WebView view);

    protected abstract boolean shouldInject();

    protected abstract String buildScript(String script);

    protected abstract boolean isReady();

    /**
     * Replaces every setting at once. Until it is called, script is null, so onPageFinished
     * injects nothing, and captureUrls is false, so ordinary URLs are not reported. A null
     * urlPrefixes applies no filter, and an empty list also reports every URL.
     */
    void configure(String script, boolean captureUrls, boolean launchIntents, List<String> urlPrefixes, List<String> reportKeys, boolean searchWebView, boolean requireWebView, String pageId, boolean reportsDirectly) {
        this.script = script;
        this.captureUrls = captureUrls;
        this.launchIntents = launchIntents;
        this.urlPrefixes = urlPrefixes;
        this.reportKeys = reportKeys;
        this.searchWebView = searchWebView;
        this.requireWebView = requireWebView;
        this.pageId = pageId;
        this.reportsDirectly = reportsDirectly;
    }

    final synchronized void resetState() {
        webView = new WeakReference<WebView>(null);
        // Events posted after a reset carry no view id until setViewId is called again.
        viewId = null;
    }

    final synchronized void setViewId(String viewId) {
        this.viewId = viewId;
    }

    final boolean hasPageId() {
        return pageId != null;
    }

    final boolean isWebViewSearchEnabled() {
        return searchWebView;
    }

    final boolean isWebViewRequired() {
        return requireWebView;
    }

    final String prefixWithBridgeId(String script) {
        // Example: identifier b1 gives the prefix var bridgeId = 'b1'; directly before the script.
        return "var bridgeId = '" + identifier + "';" + script;
    }

    final synchronized WebView getWebView() {
        return webView.get();
    }

    /** Puts the tracker's client in front of the web view's own client. */
    final void registerWebView(WebView view) {
        synchronized (this) {
            webView = new WeakReference<WebView>(view);
        }
        ObjectField<WebViewClient> clientField = ViewLookup.findWebViewClient(view, settings);
        WebViewClient client = clientField == null ? null : clientField.getValue();
        // Returns early when the current client is already a TrackingWebViewClient, so repeated
        // calls from page start and finish do not stack wrappers; when no client is found, the new
        // client wraps null.
        if (client instanceof TrackingWebViewClient) {
            return;
        }
        view.setWebViewClient(new TrackingWebViewClient(this, client, client == null ? null : client.getClass().getName()));
    }

    final void updateWebView(WebView view) {
        // Called on every page start and finish and by the update command, so the script can be
        // evaluated many times for one page.
        registerWebView(view);
        onPageFinished(view);
    }

    /** Injects the tracking script into the finished page. */
    protected void onPageFinished(WebView view) {
        // Injection needs both a configured script and the subclass's consent; the result of
        // evaluateJavascript is ignored.
        if (script != null && shouldInject()) {
            view.evaluateJavascript(buildScript(script), null);
        }
    }

    final void onViewTracked(WebView view, View trackedView) {
        JSONObject data = new JSONObject();
        try {
            // Unlike decorate, this adds no bridge_id; the identifier still appears in the event
            // name.
            data.put("view_id", viewId);
            putWindowAttached(data, view);
        } catch (JSONException e) {
            LogUtils.LogError(TAG, "bad view event", e);
        }
        post("view", data, view, trackedView);
    }

    final void postLoadEvent(WebView view, View trackedView) {
        post("load", decorate(new JSONObject()), view, trackedView);
    }

    final boolean skipsUrlCapture() {
        return !captureUrls;
    }

    final boolean handlesReportsDirectly() {
        return reportsDirectly;
    }

    final void handleReport(JSONObject report, WebView view, String webViewId) {
        // Posts the same event as postReport; the report object is changed in place by decorate.
        post("report", decorate(report), view, webViewId);
    }

    private JSONObject decorate(JSONObject data) {
        try {
            // Changes data in place and returns the same object; a null viewId passed to
            // JSONObject.put removes the view_id key instead of storing null.
            data.put("bridge_id", identifier);
            data.put("view_id", viewId);
        } catch (JSONException e) {
            LogUtils.LogError(TAG, "bad event", e);
        }
        return data;
    }

    private void post(String name, JSONObject data, Object... params) {
        // The parts are joined with no separator: kind report and identifier b1 give EVENT_PREFIX
        // followed by reportb1.
        LocalEventManager.post(context, EventNames.EVENT_PREFIX + name + identifier, data, params);
    }

    // === Accessors for TrackingWebViewClient ===

    static String webViewId(WebView view) {
        // Example: a hash code of 255 gives the id ff.
        return Integer.toHexString(view.hashCode());
    }

    static JSONObject decorateEvent(WebViewTracker tracker, JSONObject data) {
        return tracker.decorate(data);
    }

    static void postReport(WebViewTracker tracker, JSONObject report, WebView view, String webViewId) {
        tracker.post("report", tracker.decorate(report), view, webViewId);
    }

    static void postNavigation(WebViewTracker tracker, JSONObject navigation, WebView view, WebViewClient client, String webViewId) {
        tracker.post("navigation", tracker.decorate(navigation), view, client, webViewId);
    }

    static boolean launchesIntents(WebViewTracker tracker) {
        return tracker.launchIntents;
    }

    static boolean capturesUrls(WebViewTracker tracker) {
        return tracker.captureUrls;
    }

    static List<String> getUrlPrefixes(WebViewTracker tracker) {
        return tracker.urlPrefixes;
    }

    static String getIdentifier(WebViewTracker tracker) {
        return tracker.identifier;
    }

    static JSONObject parsePayload(String payload) {
        try {
            // URL-decodes the payload and then parses it, so %7B%22a%22%3A1%7D becomes {"a":1};
            // text that does not parse gives an empty object, so callers never receive null from a
            // JSON error.
            return new JSONObject(Uri.decode(payload));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
