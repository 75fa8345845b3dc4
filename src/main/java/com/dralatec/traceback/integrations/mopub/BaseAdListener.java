/*
 * Tracks full-screen ad activities through the application's lifecycle callbacks, on top of the
 * MopubAdapter flow. A first resume of an activity accepted by isAdActivity goes to onAdShown, and
 * destroying a displayed activity goes to handleClose with a copy of the ad data. Subclasses
 * change which activities count, how openAd hooks the ad and which ad type is reported. For MRAID
 * ads, trackClicks wraps the ad web view's client so that each URL it loads is passed to
 * handleClickEvent.
 */
package com.dralatec.traceback.integrations.mopub;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mopub.mobileads.MraidActivity;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.WebViewClientWrapper;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracks the full-screen MRAID ads that the SDK shows in its {@link MraidActivity}: an ad is displayed
 * when its activity first resumes, clicked when its web view opens a url after a user click, and
 * closed when its activity is destroyed.
 */
class BaseAdListener extends MopubAdapter implements Application.ActivityLifecycleCallbacks {
    private static final String LOG_TAG = "BaseAdListener";
    /**
     * The activities whose display was handled. The keys are weak, so an activity is not kept
     * alive by this set.
     */
    private final Set<Activity> displayedActivities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    BaseAdListener(DralatecConnector connector) {
        super(connector);
    }

    /**
     * Subclasses override this to claim other activities. Each resume and destroy callback goes
     * through this check.
     */
    boolean isAdActivity(Activity activity) {
        return activity instanceof MraidActivity;
    }

    @Override
    void openAd(Activity launchingActivity, Runnable onImpression) {
        // Click tracking is put in place before the ad response is loaded, so the loading step
        // already runs with the wrapped client.
        trackClicks(launchingActivity);
        loadAdResponse((MraidActivity) launchingActivity, onImpression);
    }

    @Override
    Advertising.AdType getAdType() {
        return Advertising.AdType.INTERSTITIAL;
    }

    // An activity that is destroyed to be created again still shows its ad
    @Override
    boolean isShowing(Activity launchingActivity) {
        return launchingActivity.isChangingConfigurations();
    }

    @Override
    public void setupListeners() {
        Application application = (Application) getContext();
        // Removing this listener before adding it keeps repeated setup calls from registering it
        // twice, which would double every event.
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void register() {
    }

    @Override
    public void destroy() {
        ((Application) getContext()).unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        runOnMainThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                // Only the first resume of an ad activity is reported. Later resumes find the
                // activity already in the set.
                if (isAdActivity(activity) && displayedActivities.add(activity)) {
                    onAdShown(new JSONObject(), activity);
                }
            }
        });
    }

    @Override
    public void onActivityDestroyed(final Activity activity) {
        runOnMainThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                // Only an activity whose display was handled gets a close, and only once, because
                // it leaves the set here.
                if (displayedActivities.remove(activity)) {
                    handleClose(copyAdData(), activity);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    // The shown ad's data, empty before the ad is shown
    private JSONObject copyAdData() {
        return adData != null ? getAgent().copyJSONObject(adData) : new JSONObject();
    }

    // Hands each url that the ad's web view opens on as a click, which counts only after a user click
    private void trackClicks(Activity activity) {
        final WebView webView = getAgent().getAdWebViewFromActivity(activity, 0, null);
        // Returns when there is no web view, or when its client is already a WebViewClientWrapper,
        // so repeated openAd calls do not stack wrappers.
        if (webView == null || webView.getWebViewClient() instanceof WebViewClientWrapper) {
            return;
        }
        WebViewClient client = webView.getWebViewClient();
        webView.setWebViewClient(new WebViewClientWrapper(client, client.getClass().getName()) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each click gets its own copy, so adding the click URL leaves the stored ad data
                // unchanged.
                JSONObject data = copyAdData();
                try {
                    data.put(EVENT_KEY_CLICK_URL, url);
                } catch (JSONException e) {
                    LogUtils.LogError(LOG_TAG, "Could not add the click url: " + e.getLocalizedMessage());
                }
                handleClickEvent(data, view, this);
                // The wrapped client still decides whether the URL load is overridden, so the ad
                // behaves as it did before.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }
}
