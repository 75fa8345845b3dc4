/*
 * Reads one JSON message from the ad SDK and records what it learns on the connector it was given,
 * so the connector can later attach advertiser details to ad events. A run takes one of three
 * paths by the shape of the message: a zones array maps each placement to an ad type, an object
 * carrying a package name sets the connector's package name, and a zones object paired with a
 * campaigns object builds advertiser data for each placement. Any exception while parsing is
 * reported to the agent as an integration error and is not passed on.
 */
package com.dralatec.traceback.integrations.unityads;

import android.text.TextUtils;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.SafeRunnable;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

final class AdDataParser extends SafeRunnable {
    private static final long DECODE_KEY = -7738525599713444188L;
    private static final char[] ENCODED_CHARS = {};

    /**
     * Target whose placementTypes, packageName and placementData are written during the run.
     */
    private UnityAdsAdConnector connector;
    private JSONObject json;

    AdDataParser(UnityAdsAdConnector connector, JSONObject json) {
        super();

        this.connector = connector;
        this.json = json;
    }

    // Decodes an obfuscated string from the encoded character table.
    private static String decodeString(char key, int offset, int length) {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            // Each output char is the table char at offset plus index, XORed with index times the
            // long key and with the key char; the cast keeps the low 16 bits, so at index 0 the
            // result is just the table char XOR the key char.
            chars[index] = (char) (ENCODED_CHARS[offset + index] ^ index * DECODE_KEY ^ key);
        }
        return new String(chars);
    }

    @Override
    public void safeRun() {
        // Decoded once because it is used by two branches: as an array in the first and as an
        // object in the third.
        String zones_key = decodeString('\u05fa', 0, 10).intern();

        try {
            // The instanceof test sends only an array value here, so a zones object under the same
            // key falls through to the third branch.
            if (json.has(zones_key) && json.get(zones_key) instanceof JSONArray) {
                JSONArray zones_items = json.getJSONArray(zones_key);

                for (int index = 0; index < zones_items.length(); index++) {
                    JSONObject zone = zones_items.getJSONObject(index);
                    // optBoolean gives false when the flag is absent, so a zone without it maps to
                    // REWARDED_VIDEO; a missing id makes getString throw, which stops the loop but
                    // keeps the zones already stored.
                    connector.placementTypes.put(zone.getString(decodeString('\u3ecd', 10, 2).intern()),
                            zone.optBoolean(decodeString('\u4753', 12, 9).intern()) ? Advertising.AdType.VIDEO : Advertising.AdType.REWARDED_VIDEO);
                }
            } else if (json.has(decodeString('\0', 21, 8).intern())) {
                connector.packageName = json.getJSONObject(decodeString('\0', 21, 8).intern()).getString(decodeString('\u4830', 29, 10).intern());
            } else if (json.has(decodeString('\0', 39, 5).intern()) && json.has(zones_key)) {
                // Cleared so that the connector falls back to the per-placement data built below.
                connector.packageName = null;

                JSONObject zones = json.getJSONObject(zones_key);
                JSONObject campaigns = json.getJSONObject(decodeString('\0', 39, 5).intern());

                for (Iterator<String> zonesIter = zones.keys(); zonesIter.hasNext(); ) {
                    String zoneName = zonesIter.next();
                    String campaignName = zones.getString(zoneName);

                    if (TextUtils.isEmpty(campaignName)) {
                        // A null entry tells the connector that this placement has no advertiser
                        // data.
                        connector.placementData.put(zoneName, null);
                        continue;
                    }

                    JSONObject campaign = campaigns.getJSONObject(campaignName);
                    JSONObject advertiserData = new JSONObject();
                    // Checked in order, and the first field present wins: the first two give
                    // package-name and domain ids, and the third holds a JSON string whose package
                    // field is used; if none is present, an empty object is still stored for the
                    // zone.
                    if (campaign.has(decodeString('\0', 44, 8).intern())) {
                        advertiserData.put(connector.EVENT_KEY_ADVERTISER_ID, campaign.getString(decodeString('\0', 44, 8).intern()));
                        advertiserData.put(connector.EVENT_KEY_ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.PACKAGE_NAME.getValue());
                    } else if (campaign.has(decodeString('\0', 52, 9).intern())) {
                        advertiserData.put(connector.EVENT_KEY_ADVERTISER_ID, campaign.getString(decodeString('\0', 52, 9).intern()));
                        advertiserData.put(connector.EVENT_KEY_ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.DOMAIN.getValue());
                    } else if (campaign.has(decodeString('\u3358', 61, 7).intern())) {
                        // The field holds JSON text, so it is parsed again here, and malformed
                        // text throws into the catch below.
                        JSONObject gamerProfile = new JSONObject(campaign.getString(decodeString('\u3358', 61, 7).intern()));
                        if (gamerProfile.has(decodeString('\u4830', 29, 10).intern())) {
                            advertiserData.put(connector.EVENT_KEY_ADVERTISER_ID, gamerProfile.getString(decodeString('\u4830', 29, 10).intern()));
                            advertiserData.put(connector.EVENT_KEY_ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.PACKAGE_NAME.getValue());
                        }
                    }

                    connector.placementData.put(zoneName, advertiserData);
                }
            }
        } catch (Exception e) {
            connector.getAgent().sendErrorForIntegration(decodeString('\u2739', 68, 24).intern(),
                    decodeString('\u7b79', 92, 49).intern() + e.getLocalizedMessage(),
                    connector.getConnector().getConnectorDisplayName(), e);
        }
    }
}
