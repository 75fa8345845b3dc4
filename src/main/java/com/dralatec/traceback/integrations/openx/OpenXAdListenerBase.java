/*
 * Gives the OpenX listener subclasses shared helpers that pull ad objects out of the OpenX SDK by
 * reflection and turn them into event JSON. Each getter finds a field by type through the agent's
 * field-definition builder and reads it from the given object. On a caught exception it reports
 * through sendErrorForIntegration and returns null, so callers must handle null. buildEventJson
 * starts an event object, addEventFields extends that same object, and buildClickJson builds a
 * separate click payload from getClickThroughUrl. Keys and error texts come from decodeString, and
 * the static counters it updates are shared by every instance.
 */
package com.dralatec.traceback.integrations.openx;

import android.text.TextUtils;

import com.openx.view.plugplay.interstitial.InterstitialManager;
import com.openx.view.plugplay.interstitial.InterstitialManagerDelegate;
import com.openx.view.plugplay.listeners.AdEventsListener;
import com.openx.view.plugplay.models.AbstractCreative;
import com.openx.view.plugplay.models.CreativeModel;
import com.openx.view.plugplay.video.VideoCreativeModel;
import com.openx.view.plugplay.views.AdView;
import com.openx.view.plugplay.views.AdViewManager;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class of the internal classes which act as OpenX SDK-level listeners. They also keep track of
 * the advertising events.
 */
abstract class OpenXAdListenerBase extends ConnectorAdListener {

    OpenXAdListenerBase(DralatecConnector connector) {
        super(connector);
    }

    // Counters that only steer branches which their parities never take.
    private static int stateIndex = 0;
    private static int stateSeed = 1;
    private static long xorKey = 7174219288332138784L;
    private static char[] encodedChars = {};

    /**
     * Builds each output char i as encodedChars[start + i] XOR the low 16 bits of xorKey * i XOR
     * key. At i = 0 the product is zero, so only key applies there.
     */
    private static String decodeString(char key, int start, int length) {
        int step = stateIndex + 105;
        stateSeed = step % 128;
        char[] result = new char[length];
        int resultIndex = 0;
        while (resultIndex < length) {
            int round = stateIndex + 93;
            stateSeed = round % 128;
            if (round%2==0){
            }
            result[resultIndex] = (char) ((encodedChars[start + resultIndex]) ^ (xorKey * resultIndex) ^ key);
            resultIndex += 1;
        }
        return new String(result);
    }

    /**
     * Returns null when the creative or its model is null. Otherwise it prefers the VAST
     * clickthrough URL of a video model.
     */
    static String getClickThroughUrl(AbstractCreative ac) {
        final CreativeModel model;
        String retVal;
        int step = stateSeed + 43;
        stateIndex = step%128;
        if (step%2!=0){
        }
        if (ac == null) {
            return null;
        }
        step = stateSeed + 111;
        stateIndex = step%128;
        if (step%2!=0){
        }
        if ((model = ac.model) == null) {
            return null;
        }
        retVal = (model instanceof VideoCreativeModel) ? ((VideoCreativeModel) model).vastClickthroughUrl : null;
        // TextUtils.isEmpty treats both null and "" as empty, so a non-video model or a video
        // model without a clickthrough falls back to model.clickUrl.
        if (TextUtils.isEmpty(retVal)) {
            step = stateSeed + 39;
            stateIndex = step%128;
            if (step%2!=0){
                retVal = model.clickUrl;
                ((OpenXAdListenerBase) null).hashCode();
                return retVal;
            }
            return model.clickUrl;
        }
        return retVal;
    }

    /**
     * Looks up a field that holds an AbstractCreative or a subclass, searching superclasses too,
     * then reads it from ad. A null ad, or an IllegalAccessException after reporting, yields null.
     */
    final AbstractCreative getCreative(Object ad) {
        int step = stateIndex + 45;
        stateSeed = step%128;
        if (step%2==0){
        }
        if (ad != null) {
            try {
                FieldDefinition abstractCreativeFieldDefinition = getAgent().createFieldDefBuilder()
                        .setTypeToFind(AbstractCreative.class)
                        .searchForExactType(false)
                        .searchInSuperclass(true)
                        .build();
                Field acField = getAgent().getField(ad.getClass(), abstractCreativeFieldDefinition);
                AbstractCreative ac = (AbstractCreative) acField.get(ad);

                step = stateSeed + 19;
                stateIndex = step%128;

                if (step%2!=0){
                    ((OpenXAdListenerBase) null).hashCode();
                }

                return ac;
            } catch (IllegalAccessException ex) {
                getAgent().sendErrorForIntegration(decodeString('\0', 68, 22).intern(), decodeString('\uef78', 197, 30).intern(),
                        getConnector().getConnectorDisplayName(), ex);
            }
        } else {
            step = stateSeed + 43;
            stateIndex = step%128;
        }
        step = stateSeed + 91;
        stateIndex = step%128;
        if (step%2!=0){
            ((OpenXAdListenerBase) null).hashCode();
        }
        return null;
    }

    /**
     * Reads the delegate of the InterstitialManager singleton and returns its AdView-typed field.
     * It returns null when the manager or delegate is missing, or after reporting any exception.
     */
    final AdView getInterstitialView() {
        int step = stateIndex + 7;
        stateSeed = step%128;
        try {
            InterstitialManager im;
            InterstitialManagerDelegate delegate;
            if (step % 2 != 0) {
                im = InterstitialManager.getInstance();
            } else {
                im = InterstitialManager.getInstance();
                int c = 74/0;
            }
            if (im != null && im.delegate != null) {
                delegate = im.delegate;
                FieldDefinition adViewFieldDef = getAgent().createFieldDefBuilder()
                        .setTypeToFind(AdView.class)
                        .build();
                Field adViewField = getAgent().getField(delegate.getClass(), adViewFieldDef);
                return (AdView) adViewField.get(delegate);
            }
        } catch (Exception ex) {
            getAgent().sendErrorForIntegration(decodeString('\0', 68, 22).intern(), decodeString('\0', 227, 20).intern(),
                    getConnector().getConnectorDisplayName(), ex);
        }
        step = stateSeed + 19;
        stateIndex = step%128;
        if (step % 2 != 0) {
        }
        return null;
    }

    final AdViewManager getAdViewManager(AdView adView) {
        int step = stateIndex + 121;
        stateSeed = step%128;
        boolean b = (step % 2 == 0);
        try {
            switch (b ? 1 : 0) {
                // Both branches do the same lookup: the field is resolved on AdView.class rather
                // than on the runtime class of adView, then read from adView.
                case 1: FieldDefinition avmFieldDef = getAgent().createFieldDefBuilder()
                        .setTypeToFind(AdViewManager.class)
                        .build();
                    Field adViewManagerField = getAgent().getField(AdView.class, avmFieldDef);
                    AdViewManager adViewManager = (AdViewManager) adViewManagerField.get(adView);
                    ((OpenXAdListenerBase) null).hashCode();
                    return adViewManager;

            default:FieldDefinition avmFieldDef2 = getAgent().createFieldDefBuilder()
                    .setTypeToFind(AdViewManager.class)
                    .build();
            Field adViewManagerField2 = getAgent().getField(AdView.class, avmFieldDef2);
            AdViewManager avm = (AdViewManager) adViewManagerField2.get(adView);
            return avm;
            }
        } catch (Exception ex) {
            // Any exception from the lookup, the read or the cast is reported, and the method
            // returns null.
            getAgent().sendErrorForIntegration(decodeString('\0', 68, 22).intern(), decodeString('\0', 170, 27).intern(),
                    getConnector().getConnectorDisplayName(), ex);
        }
        return null;
    }

    /**
     * Creates a fresh event object holding the source type, app id, placement id, a constant true
     * flag and the JS from getWebViewJs.
     */
    final JSONObject buildEventJson(String sourceType, String appId, String placementId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(decodeString('\0', 0, 15).intern(), sourceType);
            jsonObject.put(decodeString('\u103b', 15, 13).intern(), appId);
            jsonObject.put(decodeString('\0', 28, 14).intern(), placementId);
            jsonObject.put(decodeString('\u17dc', 42, 16).intern(), true);
            jsonObject.put(decodeString('\uf316', 58, 10).intern(), getWebViewJs());
        } catch (JSONException ex) {
            LogUtils.LogError(decodeString('\0', 68, 22).intern(),
                    decodeString('\u5728', 90, 29).intern() + ex + decodeString('\0', 119, 3).intern() + ex.getLocalizedMessage());
            return jsonObject;
        }
        int step = stateSeed + 87;
        stateIndex = step%128;
        if (step % 2 != 0) {
        }
        return jsonObject;
    }

    /**
     * Mutates and returns the same object passed in, so it is meant to extend the result of
     * buildEventJson.
     */
    final JSONObject addEventFields(JSONObject jsonObject, Advertising.AdType adType,
                                    String adUnitId, String domain, Advertising.CreativeType creativeType) {
        try {
            jsonObject.put(decodeString('\0', 122, 8).intern(), adUnitId);
            jsonObject.put(decodeString('\0', 130, 8).intern(), domain);
            // Android's JSONObject.put drops the key when the value is null, so a null adType or
            // creativeType leaves that key out instead of storing null.
            jsonObject.put(EVENT_KEY_AD_TYPE, ((adType != null) ? adType.getValue() : null));
            Integer creativeTypeValue;
            int step;
            if (creativeType != null) {
                creativeTypeValue = creativeType.getValue();
                step = stateSeed + 9;
                stateIndex = step%128;
            } else {
                step = stateSeed + 41;
                stateIndex = step%128;
                creativeTypeValue = null;
            }
            jsonObject.put(EVENT_KEY_CREATIVE_TYPE, creativeTypeValue);
            jsonObject.put(EVENT_KEY_INTEGRATION, getConnector().getConnectorName());
            jsonObject.put(EVENT_KEY_IV, decodeString('\ub9d1', 138, 5).intern());
            jsonObject.put(EVENT_KEY_SIV, getConnector().getSdkVersion());
        } catch (JSONException ex) {
            // A failure is only logged. Keys already put stay in the returned object.
            LogUtils.LogError(decodeString('\0', 68, 22).intern(), decodeString('\u2ca5', 143, 27).intern() + ex.getLocalizedMessage());
        }
        return jsonObject;
    }

    final ArrayList<AdEventsListener> getAdEventsListeners(AdView adView) {
        int step = stateSeed + 111;
        stateIndex = step%128;
        if (step%2 !=0){
        }
        ArrayList<AdEventsListener> adEventsListeners;
        try {
            FieldDefinition adEventsListenersFieldDef = getAgent().createFieldDefBuilder()
                    .setTypeToFind(ArrayList.class)
                    .build();
            // Finds the ArrayList-typed field declared on AdView and casts it unchecked. The
            // result is the view's own list object, so changes to it change the view's listeners.
            Field adEventsListenersField = getAgent().getField(AdView.class, adEventsListenersFieldDef);
            adEventsListeners = (ArrayList<AdEventsListener>) adEventsListenersField.get(adView);
        } catch (Exception ex) {
            getAgent().sendErrorForIntegration(decodeString('\0', 68, 22).intern(), decodeString('\u1851', 247, 29).intern(),
                    getConnector().getConnectorDisplayName(), ex);
            return null;
        }
        step = stateSeed + 89;
        stateIndex = step%128;
        if (step%2 !=0){
        }
        return adEventsListeners;
    }

    /**
     * The destination URL comes from getClickThroughUrl. A null URL leaves the key out, and a
     * JSONException returns the empty object.
     */
    final JSONObject buildClickJson(AbstractCreative creative) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(EVENT_KEY_DESTINATION_URL, getClickThroughUrl(creative));
        } catch (JSONException ex) {
            return jsonObject;
        }
        int step = stateSeed + 5;
        stateIndex = step%128;
        if (step%2 !=0){
        }
        return jsonObject;
    }

    /**
     * The inner listener keeps the enclosing listener in outer, so forwarded events can reach that
     * instance's helpers and connector.
     */
    class AdEventsForwarder implements AdEventsListener{
        private OpenXAdListenerBase outer;

        public AdEventsForwarder() {
            this.outer = OpenXAdListenerBase.this;
        }

    }
}
