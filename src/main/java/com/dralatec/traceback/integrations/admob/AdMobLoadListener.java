/*
 * Sends interstitial displayed and closed events from activity lifecycle callbacks, which
 * setupListeners registers on the application and destroy removes. displayedActivities links the
 * two callbacks: a resume adds the AdActivity, and a destroy reports closed only if it removes
 * one.
 */
package com.dralatec.traceback.integrations.admob;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdActivity;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.CallbackSafeRunnable;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * Tracks the AdMob ads that load into the SDK's own {@link AdActivity} (interstitials): an ad is
 * displayed when the activity first resumes and closed when it is destroyed.
 */
final class AdMobLoadListener extends AdMobBaseIntegration implements Application.ActivityLifecycleCallbacks {
    /**
     * Weak keys keep this set from holding activities alive.
     */
    private final Set<Activity> displayedActivities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    AdMobLoadListener(AdMobConnector connector) {
        super(connector);
    }

    @Override
    public void setupListeners() {
        Application application = (Application) getContext();
        // Removing first means repeated setupListeners calls leave one registration.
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
        // add returns false for an activity already recorded, so later resumes of the same
        // AdActivity send nothing.
        if (activity instanceof AdActivity && displayedActivities.add(activity)) {
            sendAdEvent(EVENT_AD_DISPLAYED);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Activities that were never recorded, including every non-AdActivity, produce no closed
        // event.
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
        // Building and sending happen inside the runnable passed to onCallbackReceived, not
        // directly in the lifecycle callback.
        onCallbackReceived(new CallbackSafeRunnable() {
            @Override
            public void safeRun() {
                sendEvent(eventName, buildEventData());
            }
        });
    }

    private JSONObject buildEventData() {
        // No extra info is copied, and org.json drops a key put with a null value, so the event
        // has no ad unit id.
        return buildAdEvent(new JSONObject(), Advertising.AdType.INTERSTITIAL, null, null);
    }
}
