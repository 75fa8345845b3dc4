/*
 * Parses a JSON payload of ad metadata and stores the results on the shared UnityAdsAdListener.
 * safeRun checks three payload shapes in turn and acts only on the first that matches. Depending
 * on the shape, it writes per-placement ad types into adTypes, a single value into packageName, or
 * per-placement advertiser info into adInfos. onAdDisplayed and findAdType on the listener later
 * read these fields. Any exception during parsing is reported through the agent's integration
 * error channel instead of being thrown.
 */
package com.dralatec.traceback.integrations.unityads;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.SafeRunnable;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

final class AdMetadataRunnable extends SafeRunnable {
    private static long xorKey;
    private JSONObject adData;
    private UnityAdsAdListener adapter;
    private static char[] decodeTable;

    static {
        xorKey = 3294924867801213863L;
        decodeTable = new char[]{};
    }

    AdMetadataRunnable(UnityAdsAdListener adListener, JSONObject data) {
        this.adapter = adListener;
        this.adData = data;
    }

    /**
     * Rebuilds length chars starting at offset in decodeTable. Each char is XORed with i * xorKey
     * and with key, and the long result is cut to its low 16 bits by the char cast. At i = 0 the
     * xorKey term is 0, so the first char depends only on the table entry and key.
     */
    private static String decryptString(int offset, char key, int length) {
        char result[] = new char[length];
        int i = 0;

        for (; i < length; i ++) {
            result[i] = (char) (decodeTable[offset + i] ^ (i * xorKey) ^ key);
        }

        return new String(result);
    }

    @Override
    public final void safeRun() {
        // k serves two payload shapes: in the first branch it names an array of placement objects,
        // and in the third it names an object that maps placement keys to app keys.
        String k = decryptString(0, (char)0, 10).intern();

        try {
            JSONObject package_info;
            JSONObject apps;
            JSONArray placements;
            JSONObject placement;
            String keyname;
            Advertising.AdType adType;
            if (this.adData.has(k) && this.adData.get(k) instanceof JSONArray) {
                placements = this.adData.getJSONArray(k);
                int i = 0;

                // The loop ends only through the return once i reaches the array length, so an
                // empty array returns at once and stores nothing.
                while(true) {
                    if (i >= placements.length()) {
                        return;
                    }

                    placement = placements.getJSONObject(i);
                    keyname = placement.getString(decryptString(10, (char)0x5ECD, 2).intern());
                    // optBoolean yields false when the flag is missing, so a placement without it
                    // is stored as REWARDED_VIDEO and only a true flag gives VIDEO.
                    if (placement.optBoolean(decryptString(12, (char)0x6C88, 9).intern())) {
                        adType = Advertising.AdType.VIDEO;
                    } else {
                        adType = Advertising.AdType.REWARDED_VIDEO;
                    }

                    // adTypes is a HashMap, so a placement id that appears twice keeps the type of
                    // its last entry.
                    this.adapter.adTypes.put(keyname, adType);
                    ++i;
                }
            } else if (this.adData.has(decryptString(21, (char)0x121E, 8).intern())) {
                // getString throws JSONException if the nested value is missing, and the catch
                // below turns that into an integration error.
                this.adapter.packageName = this.adData.getJSONObject(decryptString(21, (char)0x121E, 8).intern()).getString(decryptString(29, (char)0x52C4, 10).intern());
            } else if (this.adData.has(decryptString(39, (char)0, 5).intern())
                    && this.adData.has(k)) {
                // packageName is cleared because onAdDisplayed prefers a non-empty packageName
                // over adInfos, and this branch supplies per-placement info instead.
                this.adapter.packageName = null;
                package_info = this.adData.getJSONObject(k);
                apps = this.adData.getJSONObject(decryptString(39, (char)0, 5).intern());
                Iterator keys = package_info.keys();

                while(keys.hasNext()) {
                    keyname = (String)keys.next();
                    // Each placement key maps to a string that is looked up in apps. A missing app
                    // object throws, which stops the loop, but entries already put in adInfos
                    // stay.
                    placement = apps.getJSONObject(package_info.getString(keyname));
                    JSONObject info = new JSONObject();
                    // Precedence is: the first key gives a PACKAGE_NAME id, else the second gives
                    // a DOMAIN id, else the third holds a JSON string whose nested value gives a
                    // PACKAGE_NAME id. If none of these is present, an empty info object is still
                    // stored.
                    if (!placement.has(decryptString(44, (char)0xEEA, 8).intern())) {
                        if (placement.has(decryptString(52, (char)0x1B32, 9).intern())) {
                            info.put(this.adapter.EVENT_KEY_ADVERTISER_ID, placement.getString(decryptString(52, (char)0x1B32, 9).intern()));
                            info.put(this.adapter.EVENT_KEY_ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.DOMAIN.getValue());
                        } else if (placement.has(decryptString(61, (char)0x80D0, 7).intern())) {
                            // The value is itself JSON text, so it is parsed with new JSONObject,
                            // and malformed text throws JSONException into the catch below.
                            JSONObject metaData = new JSONObject(placement.getString(decryptString(61, (char)0x80D0, 7).intern()));
                            if (metaData.has(decryptString(29, (char)0x52C4, 10).intern())) {
                                info.put(this.adapter.EVENT_KEY_ADVERTISER_ID, metaData.getString(decryptString(29, (char)0x52C4, 10).intern()));
                                info.put(this.adapter.EVENT_KEY_ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.PACKAGE_NAME.getValue());
                            }
                        }
                    } else {
                        info.put(this.adapter.EVENT_KEY_ADVERTISER_ID, placement.getString(decryptString(44, (char)0xEEA, 8).intern()));
                        info.put(this.adapter.EVENT_KEY_ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.PACKAGE_NAME.getValue());
                    }

                    this.adapter.adInfos.put(keyname, info);
                }
            }

        } catch (Exception ex) {
            // The catch covers all three branches. Anything written to the listener before the
            // failure is kept.
            this.adapter.getAgent().sendErrorForIntegration(decryptString(68, (char)0, 28).intern(), decryptString(96, (char)0x196C, 49).intern() + ex.getLocalizedMessage(), adapter.getConnector().getConnectorDisplayName(), ex);
        }
    }
}
