/*
 * Pulls ad details out of Vungle SDK objects by looking up fields by their type and hands them to
 * the listener base class for tracking. Each lookup builds a FieldDefinition that picks a field by
 * type, sometimes leaving out static fields, and reads it through the agent. Failures are reported
 * with sendErrorForIntegration and become null or empty results instead of escaping. When a Vungle
 * activity is shown, prepareAdView reads the placement from the intent and finds the activity's
 * AdvertisementPresenter. From that presenter it derives the ad type and the advertiser JSON.
 * register, setupListeners and destroy all use one event tag, so listener setup and removal match.
 */
package com.dralatec.traceback.integrations.vungle;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;
import com.vungle.warren.Vungle;
import com.vungle.warren.model.Advertisement;
import com.vungle.warren.model.Placement;
import com.vungle.warren.presenter.AdvertisementPresenter;
import com.vungle.warren.ui.VungleActivity;

import java.lang.reflect.Modifier;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class VungleAdInfo extends VungleAdListener {

    /**
     * Multiplied by each character's index in decode; with encodedChars it forms the shared table
     * that every message and key string in this class is read from.
     */
    private static long decodeKey = -6432014296844322041L;
    private static char[] encodedChars = {};

    VungleAdInfo(DralatecConnector connector) {
        super(connector);
    }

    // Decodes a string from the shared character table, starting at offset.
    private static String decode(int length, char mask, int offset) {
        // Each output char is the table char at offset+i XORed with i*decodeKey and the mask, cut
        // to its low 16 bits by the casts; at i=0 the key term is zero, so the first char is just
        // table char XOR mask. offset+length must stay within encodedChars.
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (int) (encodedChars[offset + i] ^ i * decodeKey ^ mask);
        }
        return new String(chars);
    }

    @Override
    public final String getPlacement() {
        try {
            // Reads the static Vungle field first, which is why get is passed null, to reach the
            // instance; a null instance returns null without the second lookup.
            FieldDefinition fd = getAgent().createFieldDefBuilder().setTypeToFind(Vungle.class).build();
            Vungle vungle = (Vungle) getAgent().getField(Vungle.class, fd).get(null);
            if (vungle == null) {
                return null;
            }
            // Leaving out STATIC makes the second lookup match only a String held by the instance
            // being read.
            FieldDefinition fd2 = getAgent().createFieldDefBuilder().setTypeToFind(String.class).addModifiersToExclude(Modifier.STATIC).build();
            return (String) getAgent().getField(Vungle.class, fd2).get(vungle);
        } catch (Exception ex) {
            // Any failure in either lookup is reported with the connector's display name and the
            // method returns null.
            getAgent().sendErrorForIntegration(decode(24, '\0', 0).intern(), decode(19, '\u9b04', 24).intern(), getConnector().getConnectorDisplayName(), ex);
            return null;
        }
    }

    @Override
    public final JSONObject buildJsonFromWebView(WebView webView) {
        // No data is built from a web view for this integration; callers always get null.
        return null;
    }

    @Override
    public final JSONObject buildJsonFromActivity(Activity activity) {
        // A missing presenter passes through findAdvertisement as null, so the result is null too.
        return buildAdvertiserInfo(findPresenter(activity));
    }

    @Override
    public final void prepareAdView(Activity activity) {
        // The presenter is looked up once and reused for both the ad type and the advertiser JSON.
        this.placement = activity.getIntent().getStringExtra(decode(9, '\udd1b', 93).intern());
        AdvertisementPresenter presenter = findPresenter(activity);
        this.adType = resolveAdType(presenter);
        this.impExtraJson = buildAdvertiserInfo(presenter);
    }

    @Override
    public final void register() {
        // Same tag as setupListeners and destroy, so events and the activity listener share one
        // key.
        registerAdEvents(decode(8, '\0', 43).intern());
    }

    @Override
    public final void setupListeners() {
        getAgent().setupActivityListener(buildAdJson(VungleActivity.class.getName(), decode(8, '\0', 43).intern()));
    }

    @Override
    public final void destroy() {
        // The listener JSON is rebuilt exactly as in setupListeners, so removal describes the same
        // listener.
        getAgent().removeActivityListener(buildAdJson(VungleActivity.class.getName(), decode(8, '\0', 43).intern()));
    }

    @Override
    public final JSONObject buildAdJson(String activityClassName, String eventTag) {
        JSONObject out = super.buildAdJson(activityClassName, eventTag);
        try {
            // Adds the web view script under its own key; a JSONException is only logged and the
            // base JSON is still returned.
            out.put(decode(10, '\0', 51).intern(), getWebViewJs());
        } catch (JSONException th) {
            LogUtils.LogError(decode(24, '\0', 0).intern(), decode(29, '\u5d02', 61).intern() + th + decode(3, '\ub859', 90).intern() + th.getLocalizedMessage());
        }
        return out;
    }

    private JSONObject buildAdvertiserInfo(AdvertisementPresenter presenter) {
        // Returns null only when no Advertisement is found; otherwise the result is the
        // buildAdInfo fields. A non-empty market id is added as the advertiser id, typed as a
        // package name.
        Advertisement ad = findAdvertisement(presenter);
        if (ad == null) {
            return null;
        }
        JSONObject advertiserJson = buildAdInfo(ad);
        String advertiserId = ad.getAdMarketId();
        if (!TextUtils.isEmpty(advertiserId)) {
            try {
                advertiserJson.put(EVENT_KEY_ADVERTISER_ID, advertiserId);
                advertiserJson.put(EVENT_KEY_ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.PACKAGE_NAME.getValue());
            } catch (JSONException e) {
            }
        }
        return advertiserJson;
    }

    private JSONObject buildAdInfo(Advertisement advertisement) {
        JSONObject out = new JSONObject();
        Map map;
        try {
            // If this lookup fails, the empty object is returned so callers still get JSON.
            FieldDefinition fd = getAgent().createFieldDefBuilder().setTypeToFind(Map.class).build();
            map = (Map) getAgent().getField(Advertisement.class, fd).get(advertisement);
        } catch (Exception th) {
            getAgent().sendErrorForIntegration(decode(24, '\0', 0).intern(), decode(40, '\ubba3', 209).intern(), getConnector().getConnectorDisplayName(), th);
            return out;
        }
        if (map != null) {
            try {
                // Copies three map entries under fixed keys; JSONObject.put with a null value
                // removes the key, so absent entries are simply left out.
                out.put(EVENT_KEY_DESTINATION_URL, map.get(decode(14, '\0', 158).intern()));
                out.put(decode(7, '\0', 172).intern(), map.get(decode(8, '\u063d', 179).intern()));
                out.put(decode(7, '\u4f6f', 187).intern(), map.get(decode(15, '\u7a83', 194).intern()));
            } catch (JSONException e) {
            } catch (Exception th) {
                // Any other exception from reading the map is reported the same way as a failed
                // lookup, keeping whatever was already put.
                getAgent().sendErrorForIntegration(decode(24, '\0', 0).intern(), decode(40, '\ubba3', 209).intern(), getConnector().getConnectorDisplayName(), th);
            }
        }
        return out;
    }

    private Advertising.AdType resolveAdType(AdvertisementPresenter presenter) {
        // The Placement is read from the presenter's runtime class. Only an incentivized placement
        // gives REWARDED_VIDEO; a null presenter, a null placement or a failed lookup all fall
        // back to VIDEO.
        if (presenter != null) {
            try {
                FieldDefinition fd = getAgent().createFieldDefBuilder().setTypeToFind(Placement.class).build();
                Placement placement = (Placement) getAgent().getField(presenter.getClass(), fd).get(presenter);
                if (placement != null && placement.isIncentivized()) {
                    return Advertising.AdType.REWARDED_VIDEO;
                }
            } catch (Exception ex) {
                getAgent().sendErrorForIntegration(decode(24, '\0', 0).intern(), decode(20, '\0', 138).intern(), getConnector().getConnectorDisplayName(), ex);
            }
        }
        return Advertising.AdType.VIDEO;
    }

    private Advertisement findAdvertisement(AdvertisementPresenter presenter) {
        if (presenter == null) {
            return null;
        }
        try {
            FieldDefinition fd = getAgent().createFieldDefBuilder().setTypeToFind(Advertisement.class).build();
            // Searches the presenter's runtime class for an Advertisement-typed field; a null
            // presenter or failed read gives null.
            return (Advertisement) getAgent().getField(presenter.getClass(), fd).get(presenter);
        } catch (Exception ex) {
            getAgent().sendErrorForIntegration(decode(24, '\0', 0).intern(), decode(27, '\ub189', 249).intern(), getConnector().getConnectorDisplayName(), ex);
            return null;
        }
    }

    private AdvertisementPresenter findPresenter(Activity activity) {
        try {
            FieldDefinition fd = getAgent().createFieldDefBuilder().setTypeToFind(AdvertisementPresenter.class).build();
            // The field is searched on VungleActivity, then read from the given activity; any
            // failure is reported and turns into null.
            return (AdvertisementPresenter) getAgent().getField(VungleActivity.class, fd).get(activity);
        } catch (Exception ex) {
            getAgent().sendErrorForIntegration(decode(24, '\0', 0).intern(), decode(36, '\0', 102).intern(), getConnector().getConnectorDisplayName(), ex);
            return null;
        }
    }
}
