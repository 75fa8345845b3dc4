/*
 * Reports ironSource ads from the application's activity lifecycle callbacks. A resumed
 * ControllerActivity counts as a display the first time it is seen. Its destruction counts as a
 * close only if that display was reported. Both events carry the same interstitial data from
 * buildEventData.
 */
package com.dralatec.traceback.integrations.ironsource;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ironsource.sdk.controller.ControllerActivity;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.LogUtils;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracks the ironSource ads, which show in the SDK's {@link ControllerActivity}: an ad is displayed when
 * the activity first resumes and closed when it is destroyed.
 */
final class IronSourceAdListener extends ConnectorAdListener implements Application.ActivityLifecycleCallbacks {
    private static final String LOG_TAG = "IronSourceAdListener";
    /**
     * The set of activities whose display was reported, with weak keys, so a destroyed activity
     * that never gets a callback does not stay in memory.
     */
    private final Set<Activity> displayedActivities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    IronSourceAdListener(DralatecConnector connector) {
        super(connector);
    }

    @Override
    public void setupListeners() {
        Application application = (Application) getContext();
        // Unregistering first keeps repeated setupListeners calls from adding this listener twice,
        // which would report every display and close twice.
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
    public void onActivityResumed(Activity activity) {
        // Set.add returns false for an activity already in the set, so a ControllerActivity that
        // resumes again after a pause sends no second display.
        if (activity instanceof ControllerActivity && displayedActivities.add(activity)) {
            sendAdEvent(EVENT_AD_DISPLAYED);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // remove succeeds only for activities whose display was sent. A close is therefore
        // reported once per display, and never for unrelated activities.
        if (displayedActivities.remove(activity)) {
            sendAdEvent(EVENT_AD_CLOSED);
        }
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

    private void sendAdEvent(final String eventName) {
        onCallbackReceived(new CallbackSafeRunnable() {
            @Override
            public void safeRun() {
                sendEvent(eventName, buildEventData());
            }
        });
    }

    /**
     * Every event is tagged as an interstitial, together with the connector name, connector
     * version and SDK version. If a put fails, the error is logged and the data built so far is
     * sent.
     */
    private JSONObject buildEventData() {
        JSONObject data = new JSONObject();
        try {
            data.put(EVENT_KEY_AD_TYPE, Advertising.AdType.INTERSTITIAL.getValue());
            data.put(EVENT_KEY_INTEGRATION, getConnector().getConnectorName());
            data.put(EVENT_KEY_IV, getConnector().getConnectorVersion());
            data.put(EVENT_KEY_SIV, getConnector().getSdkVersion());
        } catch (JSONException e) {
            LogUtils.LogError(LOG_TAG, "Could not build the event data: " + e.getLocalizedMessage());
        }
        return data;
    }
}
