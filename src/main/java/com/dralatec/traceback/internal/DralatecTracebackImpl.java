/*
 * A lazily created singleton that implements the public API by passing each call to one
 * AttributionListener built in its constructor. Apart from the advertising id lookup, which runs
 * on a new thread, each method calls the AttributionListener method of the same name on the
 * caller's thread, passes the arguments unchanged and returns its result. The initialize overloads
 * without a forceLaunch flag pass false. The final methods after shutdown give other classes
 * access to internal operations such as JS contexts, object fields, script loading and JSON event
 * tracking.
 */
package com.dralatec.traceback.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.dralatec.traceback.AdListener;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.EventExpander;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.FrameListener;
import com.dralatec.traceback.JsContext;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;
import com.dralatec.traceback.OnValueReceivedListener;
import com.dralatec.traceback.DralatecTraceback;
import com.dralatec.traceback.UidReadyCallback;
import com.dralatec.traceback.UserAdActionsCallback;
import com.dralatec.traceback.ViewFilter;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;

public class DralatecTracebackImpl extends DralatecTraceback {

    /**
     * Created on the first getInstance call; nothing in this class resets it, so the same instance
     * and its core are used from then on.
     */
    private static DralatecTracebackImpl sInstance = null;

	/**
	 * The single delegate that holds all state; this class keeps none of its own beyond this
	 * reference.
	 */
	private AttributionListener core;

	/**
	 * Private so that instances can only come from getInstance.
	 */
	private DralatecTracebackImpl() {
		core = new AttributionListener();
	}

	public static DralatecTracebackImpl getInstance() {
		// The null check and the creation both run under the class lock, so concurrent first calls
		// build only one instance.
		synchronized (DralatecTracebackImpl.class) {
			if (sInstance == null) {
				sInstance = new DralatecTracebackImpl();
			}
		}
		return sInstance;
	}

    @Override
    public void addTags(List<String> tags) {
		core.addTags(tags);
	}

    @Override
	public void getGAIDWithFallbackAsync(final Context context, final UidReadyCallback callback) {
		// Copied to a final local so the anonymous Runnable can reach it.
		final AttributionListener core = this.core;
		// the advertising id lookup runs off the calling thread
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each call starts its own thread, so the method returns before the lookup is done
				// and repeated calls run lookups side by side.
				core.getGAIDWithFallback(context, callback);
			}
		}).start();
	}

    @Override
	public void getUserAdActions(final UserAdActionsCallback callback) {
		core.getUserAdActions(callback);
	}

    @Override
	public void initialize(Activity activity, String appKey, String clientKey) {
		// Without a forceLaunch argument, false is passed.
		core.initialize(activity, appKey, clientKey, false);
	}

    @Override
	public void initialize(Activity activity, String appKey, String clientKey, boolean forceLaunch) {
		core.initialize(activity, appKey, clientKey, forceLaunch);
	}

    @Override
	public void initialize(Application application, String appKey, String clientKey) {
		core.initialize(application, appKey, clientKey, false);
	}

    @Override
	public void initialize(Application application, String appKey, String clientKey, boolean forceLaunch) {
		core.initialize(application, appKey, clientKey, forceLaunch);
	}

    @Override
	public void initializeWithAutoUserId(Activity activity, String clientKey) {
		// As with initialize, the overloads without forceLaunch pass false.
		core.initializeWithAutoUserId(activity, clientKey, false);
	}

    @Override
	public void initializeWithAutoUserId(Activity activity, String clientKey, boolean forceLaunch) {
		core.initializeWithAutoUserId(activity, clientKey, forceLaunch);
	}

    @Override
	public void initializeWithAutoUserId(Application application, String clientKey) {
		core.initializeWithAutoUserId(application, clientKey, false);
	}

    @Override
	public void initializeWithAutoUserId(Application application, String clientKey, boolean forceLaunch) {
		core.initializeWithAutoUserId(application, clientKey, forceLaunch);
	}

    @Override
	public void onCrossPromotionAdClicked(Object ad, Advertising.AdType adType, String campaignId) {
		core.onCrossPromotionAdClicked(ad, adType, campaignId);
	}

    @Override
	public void onCrossPromotionAdClosed(Object ad, Advertising.AdType adType, String campaignId) {
		core.onCrossPromotionAdClosed(ad, adType, campaignId);
	}

    @Override
	public void onCrossPromotionAdDisplayed(Object ad, Advertising.AdType adType, String campaignId) {
		core.onCrossPromotionAdDisplayed(ad, adType, campaignId);
	}

    @Override
	public void onInAppPurchaseCompleted(String productId, double price, String currencyCode) {
		core.onInAppPurchaseCompleted(productId, price, currencyCode);
	}

    @Override
	public void overrideCountryCode(String countryCode) {
		core.overrideCountryCode(countryCode);
	}

    @Override
	public void removeTags(List<String> tags) {
		core.removeTags(tags);
	}

    @Override
	public void setAdListener(AdListener listener) {
		core.setAdListener(listener);
	}

    @Override
	public void setUserConsent(boolean consent) {
		core.setUserConsent(consent);
	}

    @Override
	public void setUserId(String userId) {
		core.setUserId(userId);
	}

    @Override
	public synchronized void shutdown() {
		core.shutdown();
	}

	/**
	 * The identifier is passed unchanged to core, which decides which JS context it returns.
	 */
	public final JsContext getJsContext(String identifier) {
		return core.getJsContext(identifier);
	}

	/**
	 * All six arguments, including the path segments, index and replace flag, go to core
	 * untouched; the generic type comes only from the caller's assignment.
	 */
	public final <T> ObjectField<T> createObjectField(Object source, ObjectFieldChecker checker, FieldGetter valueGetter, List<String> pathSegments, int index, boolean replace) {
		return core.createObjectField(source, checker, valueGetter, pathSegments, index, replace);
	}

	public final <T> ObjectField<T> wrapObjectField(Field field, Object source) {
		return core.wrapObjectField(field, source);
	}

	/**
	 * Returns whatever core returns at once; any later value reaches the caller only through the
	 * given listener.
	 */
	public final String getWebViewJs(String callbackName, String jsCode, OnValueReceivedListener callback) {
		return core.getWebViewJs(callbackName, jsCode, callback);
	}

	public final void addCallback(FrameListener callback) {
		core.addCallback(callback);
	}

	public final void track(JSONObject context) {
		core.track(context);
	}

	public final void trackWithExpander(JSONObject context, EventExpander expander) {
		core.trackWithExpander(context, expander);
	}

	public final void trackWithFilter(JSONObject context, ViewFilter filter) {
		core.trackWithFilter(context, filter);
	}

	public final void setDebugMode(boolean enabled) {
		core.setDebugMode(enabled);
	}

	public final String getUtilsJs(String callbackName, String jsCode, OnValueReceivedListener callback) {
		return core.getUtilsJs(callbackName, jsCode, callback);
	}

	public final void removeCallback(FrameListener callback) {
		core.removeCallback(callback);
	}

	public final void unregisterFrame(String identifier) {
		core.unregisterFrame(identifier);
	}

	public final void trackUserData(JSONObject data) {
		core.trackUserData(data);
	}

	/**
	 * Kept only for existing callers; like shutdown it locks the instance, so it never overlaps a
	 * shutdown call.
	 */
	@Deprecated
	public final synchronized boolean isReady() {
		return core.isReady();
	}

	public final void setExtra(String extra) {
		core.setExtra(extra);
	}

	public final void trackEventData(JSONObject eventData) {
		core.trackEventData(eventData);
	}

	public final boolean isTracking() {
		return core.isTracking();
	}

	public final JSONObject getSessionData() {
		return core.getSessionData();
	}

	public final void trackCustomEvent(JSONObject eventData) {
		core.trackCustomEvent(eventData);
	}

	public final void trackAdEvent(JSONObject adEvent) {
		core.trackAdEvent(adEvent);
	}

	public final void trackPurchase(JSONObject transaction) {
		core.trackPurchase(transaction);
	}
}
