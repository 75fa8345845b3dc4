/*
 * Collects display and battery facts into one shared JSON object that the synchronized putters
 * fill; getInfo hands out a fresh copy parsed from its text. The advertising and Android ids are
 * read on each call and not stored.
 */
package com.dralatec.traceback.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What events tell of the device: its id, display and battery.
 */
final class DeviceInfo {

    /**
     * Shared by every caller; a key stays until it is overwritten, so each event gets the latest
     * display and battery values seen so far.
     */
    private static final JSONObject info = new JSONObject();

    private DeviceInfo() {
    }

    static synchronized void putDisplayMetrics(Activity activity) throws JSONException {
        // A null activity leaves any earlier display values in place.
        if (activity == null) {
            return;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        info.put("width", metrics.widthPixels);
        info.put("height", metrics.heightPixels);
        info.put("density", metrics.density);
    }

    static synchronized void captureBatteryInfo(Intent intent) {
        try {
            // Missing extras give -1 for the level and false for plugged, since only a nonzero
            // plug value counts as plugged.
            info.put("battery_level", intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1));
            info.put("battery_plugged", intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0);
        } catch (JSONException e) {
            // the keys are never null
        }
    }

    /** The advertising id of the Google Play services that the app carries; else the device's Android id. */
    static String getAdvertisingId(Context context) {
        try {
            // The Play services client is looked up by reflection, so an app without it falls back
            // to the Android id; any failure on this path is only logged, and a null id falls back
            // the same way.
            Object info = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
                    .getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            String id = (String) info.getClass().getMethod("getId").invoke(info);
            if (id != null) {
                return id;
            }
        } catch (Throwable e) {
            LogUtils.LogDebug("DeviceInfo", "no advertising id: " + e);
        }
        return getDeviceId(context);
    }

    static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    static synchronized JSONObject getInfo() {
        try {
            // Serializing and parsing back gives the caller an object it can change without
            // touching the shared one; a parse failure yields an empty object.
            return new JSONObject(info.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
