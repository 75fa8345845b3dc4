/*
 * Keeps the app and user settings that AttributionListener writes through its public setters, and
 * renders them as one JSON object with toJson. Every method is synchronized on the instance, so
 * toJson never sees a half-applied setter from another thread.
 */
package com.dralatec.traceback.internal;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's and the user's settings that go with each event: app id, user id, tags, consent,
 * country and the app's extra.
 */
final class AppInfoProvider {

    private String appId;
    private String userId;
    /**
     * A LinkedHashSet drops duplicates and keeps first-insertion order: adding [a, b, a] and then
     * [c] yields [a, b, c].
     */
    private final Set<String> tags = new LinkedHashSet<String>();
    /**
     * Boxed so that it stays null until setUserConsent is called, which tells "never set" apart
     * from false.
     */
    private Boolean userConsent;
    private String countryCode;
    private String extra;

    synchronized void setAppId(String appId) {
        this.appId = appId;
    }

    synchronized String getAppId() {
        return appId;
    }

    synchronized void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * addAll with a null list throws NullPointerException back to the caller.
     */
    synchronized void addTags(List<String> added) {
        tags.addAll(added);
    }

    synchronized void removeTags(List<String> removed) {
        tags.removeAll(removed);
    }

    synchronized void setUserConsent(boolean consent) {
        this.userConsent = consent;
    }

    synchronized void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    synchronized void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * The org.json put removes a key whose value is null, so unset fields are left out: with no
     * consent call, the object has no "user_consent" key.
     */
    synchronized JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("app_id", appId);
        json.put("user_id", userId);
        json.put("tags", new JSONArray(tags));
        json.put("user_consent", userConsent);
        json.put("country_code", countryCode);
        json.put("extra", extra);
        return json;
    }
}
