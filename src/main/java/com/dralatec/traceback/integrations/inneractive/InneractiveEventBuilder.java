/*
 * Builds the JSON payloads that report ad events for an ad-network integration, filling them from
 * an ad spot, the owning connector and an app id read out of the network SDK's config manager.
 * Reflection helpers reached through getAgent() find the config manager, its private string fields
 * and the spot's display-type field. All JSON keys and messages not taken from inherited constants
 * come from decodeString, which reads one shared static character table. Failures are reported
 * through sendErrorForIntegration or logged, and the methods then return null or the partly filled
 * object instead of throwing.
 */
package com.dralatec.traceback.integrations.inneractive;

import android.text.TextUtils;

import com.fyber.inneractive.sdk.config.IAConfigManager;
import com.fyber.inneractive.sdk.config.enums.UnitDisplayType;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;
import com.dralatec.traceback.DralatecConnector;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

abstract class InneractiveEventBuilder extends ConnectorAdListener {
    /**
     * Key mixed into every character decodeString produces, together with the per-call key and
     * position.
     */
    private static long cipherKey = 7306030814361902356L;
    private static char[] cipherData = {};
    /**
     * Cached app id, filled lazily by fillEventData; it stays null and is looked up again on each
     * call while findAppId keeps returning null.
     */
    private String appId;

    /**
     * A missing spot or missing ad content falls back to HTML, so only content that reports a
     * video ad yields VIDEO.
     */
    static Advertising.CreativeType getCreativeType(InneractiveAdSpot inneractiveAdSpot) {
        if (inneractiveAdSpot == null || inneractiveAdSpot.getAdContent() == null) {
            return Advertising.CreativeType.HTML;
        }
        return inneractiveAdSpot.getAdContent().isVideoAd() ? Advertising.CreativeType.VIDEO : Advertising.CreativeType.HTML;
    }

    /**
     * Reads the static config-manager field and scans its private String fields in order; the
     * first value with both the expected prefix and suffix goes to parseJsonValue, and any
     * exception during the scan is reported and turned into null.
     */
    private String findAppId() {
        try {
            FieldDefinition definition = getAgent().createFieldDefBuilder().setTypeToFind(IAConfigManager.class).build();
            // Passing null to Field.get only works because the field found here is static; an
            // instance field would throw and end in the catch below.
            IAConfigManager iAConfigManager = (IAConfigManager) getAgent().getField(IAConfigManager.class, definition).get(null);
            if (iAConfigManager == null) {
                return null;
            }
            Iterator it = getAgent().getFields(IAConfigManager.class, getAgent().createFieldDefBuilder().setTypeToFind(String.class).addModifiersToInclude(Modifier.PRIVATE).build()).iterator();
            // Look through the manager's private string fields for the wrapped JSON config
            while (it.hasNext()) {
                String config = (String) ((Field) it.next()).get(iAConfigManager);
                if (config != null && config.startsWith(decodeString('\0', 1, 164).intern())
                        && config.endsWith(decodeString('\0', 1, 165).intern())) {
                    return parseJsonValue(config);
                }
            }
            return null;
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decodeString('\u8038', 30, 21).intern(), decodeString('\u3fc8', 19, 166).intern(), getConnector().getConnectorDisplayName(), e);
            return null;
        }
    }

    // Decodes an obfuscated string from the shared character table
    private static String decodeString(char key, int length, int offset) {
        char[] chars = new char[length];
        int i = 0;
        while (i < length) {
            // The product i * cipherKey is a long, so the XOR runs in 64 bits and the cast keeps
            // the low 16; at i = 0 the cipherKey term is zero and the character is just the table
            // entry XOR key.
            chars[i] = (char) (cipherData[offset + i] ^ i * cipherKey ^ key);
            i++;
        }
        return new String(chars);
    }

    /**
     * Reads a string member of a nested object; optString returns an empty string when that member
     * is absent, so the caller then caches a non-null empty id and stops retrying, while a missing
     * nested object or malformed JSON gives null.
     */
    private static String parseJsonValue(String config) {
        try {
            JSONObject optJSONObject = new JSONObject(config).optJSONObject(decodeString('\u4efc', 3, 185).intern());
            return optJSONObject == null ? null : optJSONObject.optString(decodeString('\udd48', 2, 188).intern());
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Returns false only when the click URL starts with the shorter prefix but not the longer one;
     * an empty URL, a URL without the shorter prefix, or one with both prefixes all return true.
     */
    final boolean shouldOpenExternally(JSONObject jSONObject) {
        String clickUrl = jSONObject.optString(EVENT_KEY_CLICK_URL);
        if (TextUtils.isEmpty(clickUrl)) {
            return true;
        }
        return clickUrl.startsWith(decodeString('\u75fb', 5, 239).intern()) ? clickUrl.startsWith(decodeString('\u748c', 12, 244).intern()) : true;
    }

    /**
     * Returns null when there is no spot or no ad content; a null click-through URL makes put drop
     * the key, leaving an empty object.
     */
    final JSONObject buildClickThroughJson(InneractiveAdSpot inneractiveAdSpot) {
        JSONObject jSONObject = null;
        if (inneractiveAdSpot != null && inneractiveAdSpot.getAdContent() != null) {
            jSONObject = new JSONObject();
            try {
                jSONObject.put(EVENT_KEY_DESTINATION_URL, inneractiveAdSpot.getAdContent().getClickThroughUrl());
            } catch (JSONException e) {
            }
        }
        return jSONObject;
    }

    final UnitDisplayType getUnitDisplayType(InneractiveAdSpot inneractiveAdSpot) {
        boolean hasAdContent;
        try {
            if (inneractiveAdSpot != null) {
                hasAdContent = inneractiveAdSpot.getAdContent() != null;
            } else {
                hasAdContent = false;
            }
            if (hasAdContent) {
                // Searches the spot's fields, gathered by the getter below, for a set
                // UnitDisplayType value, restricted by a one-name list and the limit 3.
                ObjectField objectField = getAgent().getObjectField(inneractiveAdSpot, new ObjectFieldChecker() {
                    @Override
                    public final boolean check(ObjectField objectField) {
                        // Accepts a field whose declared type is UnitDisplayType or a subtype and
                        // whose current value is non-null, so an unset field is skipped.
                        return UnitDisplayType.class.isAssignableFrom(objectField.getField().getType()) && objectField.getValue() != null;
                    }
                }, new FieldGetter() {
                    @Override
                    public final Field[] get(Object obj) {
                        return InneractiveEventBuilder.this.getAgent().getFields(obj, true);
                    }
                }, Arrays.asList(new String[]{decodeString('\uef30', 22, 190).intern()}), 3);
                return objectField != null ? (UnitDisplayType) objectField.getValue() : null;
            }
            return null;
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decodeString('\u8038', 30, 21).intern(), decodeString('\u84f1', 27, 212).intern(), getConnector().getConnectorDisplayName(), e);
            return null;
        }
    }

    InneractiveEventBuilder(DralatecConnector dralatecConnector) {
        super(dralatecConnector);
    }

    /**
     * The two caller strings go under separate keys next to the web-view script and a fixed true
     * flag; a JSONException logs and returns whatever keys were already added.
     */
    final JSONObject buildInitParams(String str, String str2) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put(decodeString('\u8548', 14, 78).intern(), str);
            jSONObject.put(decodeString('\u4981', 14, 92).intern(), str2);
            jSONObject.put(decodeString('\0', 10, 106).intern(), getWebViewJs());
            jSONObject.put(decodeString('\0', 16, 116).intern(), true);
        } catch (JSONException e) {
            LogUtils.LogError(decodeString('\u8038', 30, 21).intern(), decodeString('\uc00f', 29, 132).intern() + e + decodeString('\ub7d0', 3, 161).intern() + e.getLocalizedMessage());
        }
        return jSONObject;
    }

    final JSONObject fillEventData(JSONObject jSONObject, Advertising.AdType adType, String spotId, Advertising.CreativeType creativeType, UnitDisplayType unitDisplayType) {
        if (this.appId == null) {
            this.appId = findAppId();
        }
        try {
            jSONObject.put(decodeString('\0', 7, 0).intern(), this.appId);
            jSONObject.put(decodeString('\0', 8, 7).intern(), spotId);
            // Null values make JSONObject.put remove the key, so a missing ad type, creative type
            // or display type leaves that key absent rather than set to null.
            jSONObject.put(EVENT_KEY_AD_TYPE, adType != null ? Integer.valueOf(adType.getValue()) : null);
            jSONObject.put(EVENT_KEY_CREATIVE_TYPE, creativeType != null ? Integer.valueOf(creativeType.getValue()) : null);
            jSONObject.put(decodeString('\uda74', 6, 15).intern(), unitDisplayType != null ? unitDisplayType.toString() : null);
            jSONObject.put(EVENT_KEY_INTEGRATION, getConnector().getConnectorName());
            jSONObject.put(EVENT_KEY_IV, getConnector().getConnectorVersion());
            jSONObject.put(EVENT_KEY_SIV, getConnector().getSdkVersion());
        } catch (JSONException e) {
            // Logged only; the partially filled object is still returned to the caller.
            LogUtils.LogError(decodeString('\u8038', 30, 21).intern(), decodeString('\0', 27, 51).intern() + e.getLocalizedMessage());
        }
        return jSONObject;
    }
}
