/*
 * Declares the library's public API as abstract methods: initialization, tags, user id, consent,
 * country override, the ad listener, purchases and cross-promotion ad events. getInstance is the
 * only concrete member, and this class keeps no state of its own. initialize takes an Activity or
 * an Application, with an app key and client key or with a client key alone for the auto-user-id
 * variants, and an optional forceLaunch flag.
 */
package com.dralatec.traceback;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.dralatec.traceback.internal.DralatecTracebackImpl;

import java.util.List;

/**
 * The library's public entry: an app takes the one instance from {@link #getInstance()}.
 */
public abstract class DralatecTraceback {

    /**
     * Returns whatever DralatecTracebackImpl.getInstance gives, so callers depend on that class
     * for the instance's lifetime.
     */
    public static DralatecTraceback getInstance() {
        return DralatecTracebackImpl.getInstance();
    }

    public abstract void addTags(List<String> tags);

    /**
     * The id is not returned directly; it arrives later through the callback.
     */
    public abstract void getGAIDWithFallbackAsync(Context context, UidReadyCallback callback);

    public abstract void getUserAdActions(UserAdActionsCallback callback);

    public abstract void initialize(Activity activity, String appKey, String clientKey);

    public abstract void initialize(Activity activity, String appKey, String clientKey, boolean forceLaunch);

    public abstract void initialize(Application application, String appKey, String clientKey);

    public abstract void initialize(Application application, String appKey, String clientKey, boolean forceLaunch);

    public abstract void initializeWithAutoUserId(Activity activity, String clientKey);

    public abstract void initializeWithAutoUserId(Activity activity, String clientKey, boolean forceLaunch);

    public abstract void initializeWithAutoUserId(Application application, String clientKey);

    public abstract void initializeWithAutoUserId(Application application, String clientKey, boolean forceLaunch);

    /**
     * Each of the three cross-promotion events takes the ad object, its AdType and the campaign id
     * in the same order.
     */
    public abstract void onCrossPromotionAdClicked(Object ad, Advertising.AdType adType, String campaignId);

    public abstract void onCrossPromotionAdClosed(Object ad, Advertising.AdType adType, String campaignId);

    public abstract void onCrossPromotionAdDisplayed(Object ad, Advertising.AdType adType, String campaignId);

    public abstract void onInAppPurchaseCompleted(String productId, double price, String currencyCode);

    public abstract void overrideCountryCode(String countryCode);

    public abstract void removeTags(List<String> tags);

    public abstract void setAdListener(AdListener listener);

    public abstract void setUserConsent(boolean consent);

    public abstract void setUserId(String userId);

    public abstract void shutdown();
}
