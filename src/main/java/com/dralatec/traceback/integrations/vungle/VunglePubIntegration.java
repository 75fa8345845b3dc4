/*
 * Connects the Vungle publisher SDK to the shared ad listener through reflection. setupListeners
 * registers an activity listener for each of three activity classes that can be loaded, and
 * destroy removes them. register hooks web-chrome-client events under the same tag, and those
 * events go to handleJsPrompt and then onAdClicked. prepareAdView fills placement, adType and
 * impExtraJson from the shown activity, taking click URLs through buildJsonFromActivity and
 * collectUrlParams, while getPlacement walks the VunglePub singleton with scanFields. Every
 * literal comes from decodeString over stringTable, which the static block fills once when the
 * class loads.
 */
package com.dralatec.traceback.integrations.vungle;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;
import com.dralatec.traceback.DralatecConnector;
import com.vungle.publisher.VunglePub;

import dagger.internal.Factory;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public final class VunglePubIntegration extends VungleAdListener {
    /**
     * Set only by scanFields and never reset, so once a value is found every later getPlacement
     * call returns that first value.
     */
    private String listenerName;
    private static long xorKey = -1482701772605276263L;
    private static char[] stringTable;

    static {
        try {
            char[] table = new char[667];
            // ISO-8859-1 turns each char of the literal into one byte, and asCharBuffer joins the
            // bytes in big-endian pairs to form the 667 table chars.
            ByteBuffer.wrap("".getBytes("ISO-8859-1")).asCharBuffer().get(table, 0, 667);
            stringTable = table;
        } catch (Throwable t) {
            // Any failure leaves with its original throwable, so class initialization fails and
            // stringTable is never left null.
            throw sneakyThrow(t);
        }
    }

    public VunglePubIntegration(DralatecConnector connector) {
        super(connector);
    }

    // Decodes an entry of the obfuscated string table.
    private static String decodeString(char c, int offset, int valueLength) {
        // The long product i * xorKey wraps on overflow and only its low 16 bits survive the cast.
        // For example, offset 642 with length 7 reads table chars 642 to 648.
        char[] fixedValue = new char[valueLength];
        for (int i = 0; i < valueLength; i++) {
            fixedValue[i] = (char) (int) (stringTable[offset + i] ^ i * xorKey ^ c);
        }
        return new String(fixedValue);
    }

    // Reads the URL strings held by the click listener object into a JSON object.
    private JSONObject collectUrlParams(final ObjectField<Object> clickListener) {
        final JSONObject clickParams = new JSONObject();
        try {
            // Only the runtime class and its direct superclass are read, so fields declared
            // further up are never seen.
            for (final Field field : getAgent().combineFields(clickListener.getValue().getClass().getDeclaredFields(), clickListener.getValue().getClass().getSuperclass().getDeclaredFields())) {
                field.setAccessible(true);
                if (field.getType() != String.class) {
                    continue;
                }
                final String urlVal = (String) field.get(clickListener.getValue());
                if (urlVal == null) {
                    continue;
                }
                // True when the value starts with any of the three prefixes at table offsets 642,
                // 649 and 657.
                final boolean clickParam = urlVal.startsWith(decodeString('\0', 642, 7).intern()) || urlVal.startsWith(decodeString('\ub3eb', 649, 8).intern()) || urlVal.startsWith(decodeString('\0', 657, 9).intern());
                // A value without a prefix becomes the destination URL if none was recorded yet,
                // and the final URL otherwise.
                if (!clickParam) {
                    // the first value without one of these prefixes ends the scan
                    if (clickParams.has(EVENT_KEY_DESTINATION_URL)) {
                        clickParams.put(EVENT_KEY_FINAL_URL, urlVal);
                    } else {
                        clickParams.put(EVENT_KEY_DESTINATION_URL, urlVal);
                    }
                    break;
                }
                // A prefixed value that matches any of fifteen tagged prefixes is a destination
                // URL, and any other prefixed value is a final URL. A later field overwrites an
                // earlier one under the same key, so the last one in field order wins.
                if (startsWithTagged(urlVal, decodeString('\u9dcb', 470, 13).intern()) || startsWithTagged(urlVal, decodeString('\0', 483, 10).intern()) || startsWithTagged(urlVal, decodeString('\0', 493, 11).intern()) || startsWithTagged(urlVal, decodeString('\0', 504, 11).intern()) || startsWithTagged(urlVal, decodeString('\0', 515, 19).intern()) || startsWithTagged(urlVal, decodeString('\u5111', 534, 11).intern()) || startsWithTagged(urlVal, decodeString('\u9bca', 545, 11).intern()) || startsWithTagged(urlVal, decodeString('\ufdde', 556, 11).intern()) || startsWithTagged(urlVal, decodeString('\0', 567, 10).intern()) || startsWithTagged(urlVal, decodeString('\0', 577, 10).intern()) || startsWithTagged(urlVal, decodeString('\0', 587, 10).intern()) || startsWithTagged(urlVal, decodeString('\0', 597, 10).intern()) || startsWithTagged(urlVal, decodeString('\0', 607, 10).intern()) || startsWithTagged(urlVal, decodeString('\u5efb', 617, 18).intern()) || startsWithTagged(urlVal, decodeString('\u386b', 635, 7).intern())) {
                    clickParams.put(EVENT_KEY_DESTINATION_URL, urlVal);
                } else {
                    clickParams.put(EVENT_KEY_FINAL_URL, urlVal);
                }
                // Each prefixed URL can replace the advertiser id, which is always stored together
                // with the PACKAGE_NAME id type.
                final String advertiserId = getAgent().getQueryParameter(urlVal, decodeString('\u4a46', 442, 5).intern());
                if (!TextUtils.isEmpty(advertiserId)) {
                    clickParams.put(EVENT_KEY_ADVERTISER_ID, advertiserId);
                    clickParams.put(EVENT_KEY_ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.PACKAGE_NAME.getValue());
                }
            }
        }
        catch (Exception ex) {
            // Reflection or JSON errors end the loop but keep the entries already collected, which
            // are still returned below.
            getAgent().sendErrorForIntegration(decodeString('\0', 158, 24).intern(), decodeString('\uc9aa', 447, 23).intern(), this.getConnector().getConnectorDisplayName(), ex);
        }
        // An empty result becomes null, so a listener with no usable URLs looks the same to
        // callers as no listener at all.
        return (clickParams.length() > 0) ? clickParams : null;
    }

    // Walks the object graph (up to depth 4) for a String field of an object whose parent is a dagger Factory.
    private void scanFields(final Object parent, final Object object, final int depth) {
        // Recursion stops here, so only depths 0 to 3 are read.
        if (depth == 4) {
            return;
        }
        // At depth 0 only the superclass's declared fields are read. Deeper levels combine the
        // declared fields and the public fields of the object's own class.
        for (final Field field : (depth == 0) ? object.getClass().getSuperclass().getDeclaredFields() : getAgent().combineFields(object.getClass().getDeclaredFields(), object.getClass().getFields())) {
            try {
                field.setAccessible(true);
                if (field.getType().equals(String.class)) {
                    if (this.listenerName == null) {
                        final String value = (String) field.get(object);
                        // A string counts only when the object's parent, one level up, is a dagger
                        // Factory. At depth 0 the parent is null, so root-level strings never
                        // match.
                        if (value != null && parent != null && Factory.class.isAssignableFrom(parent.getClass())) {
                            this.listenerName = value;
                        }
                    }
                }
                else if (field.get(object) instanceof WeakReference && ((WeakReference) field.get(object)).get() != null) {
                    // Follows a WeakReference only while its referent is still alive.
                    this.scanFields(object, ((WeakReference) field.get(object)).get(), depth + 1);
                }
                else if (field.get(object) != null && field.get(object).getClass().getName().startsWith(decodeString('\0', 312, 11).intern())) {
                    this.scanFields(object, field.get(object), depth + 1);
                }
                // Leaves this level once a name is found, and each caller makes the same check
                // after its recursive call, so the whole walk unwinds.
                if (this.listenerName != null) {
                    return;
                }
            }
            catch (IllegalAccessException e) {
                // Only IllegalAccessException is logged and skipped. Other exceptions propagate up
                // to getPlacement.
                LogUtils.LogError(decodeString('\0', 158, 24).intern(), decodeString('\0', 323, 7).intern() + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Returns whether the class could be loaded, and only then registers a listener built by
     * buildAdJson under the same tag that register uses.
     */
    private boolean activateListener(final String activityClassName) {
        if (isClassAvailable(activityClassName)) {
            this.getAgent().setupActivityListener(this.buildAdJson(activityClassName, decodeString('\u9ee9', 150, 8).intern()));
            return true;
        }
        return false;
    }

    private static boolean startsWithTagged(final String url, final String prefix) {
        // True when prefix follows the first or the second clickParam prefix directly.
        final boolean startsWith = url.startsWith(decodeString('\0', 642, 7).intern() + prefix);
        if (!startsWith) {
            if (!url.startsWith(decodeString('\ub3eb', 649, 8).intern() + prefix)) {
                // Otherwise the text after the first one-char separator is tested. If the
                // separator is missing, indexOf returns -1 and substring(0) tests the whole url.
                return url.substring(url.indexOf(decodeString('\0', 666, 1).intern()) + 1).startsWith(prefix);
            }
        }
        return true;
    }

    private void removeListener(final String activityClassName) {
        if (isClassAvailable(activityClassName)) {
            this.getAgent().removeActivityListener(this.buildAdJson(activityClassName, decodeString('\u9ee9', 150, 8).intern()));
        }
    }

    private static boolean isClassAvailable(final String name) {
        try {
            // Class.forName loads and initializes the class. Exceptions give false, but Errors
            // such as ExceptionInInitializerError are not caught.
            return Class.forName(name) != null;
        }
        catch (Exception ex) {
            return false;
        }
    }

    @Override
    public final void destroy() {
        // Removes the same three classes that setupListeners registers, and removeListener skips
        // any class that can't be loaded.
        this.removeListener(decodeString('\u401b', 0, 46).intern());
        this.removeListener(decodeString('\u3b1d', 46, 46).intern());
        this.removeListener(decodeString('\0', 92, 39).intern());
    }

    @Override
    public final void register() {
        this.registerAdEvents(decodeString('\u9ee9', 150, 8).intern());
    }

    @Override
    public final void setupListeners() {
        // every listener is attempted; fails only if none could be set up
        if (!(this.activateListener(decodeString('\u401b', 0, 46).intern()) | this.activateListener(decodeString('\u3b1d', 46, 46).intern()) | this.activateListener(decodeString('\0', 92, 39).intern()))) {
            throw new RuntimeException(decodeString('\u8386', 131, 19).intern());
        }
    }

    @Override
    public final JSONObject buildAdJson(final String activityClassName, final String eventTag) {
        final JSONObject json = super.buildAdJson(activityClassName, eventTag);
        try {
            // Adds a true flag under a table key. If put fails, the error is only logged and the
            // parent's JSON is returned without the flag.
            json.put(decodeString('\0', 208, 18).intern(), true);
        }
        catch (JSONException ex) {
            LogUtils.LogError(decodeString('\0', 158, 24).intern(), decodeString('\0', 226, 29).intern() + ex + decodeString('\0', 255, 3).intern() + ex.getLocalizedMessage());
        }
        return json;
    }

    @Override
    public final void registerAdEvents(final String eventTag) {
        super.registerAdEvents(eventTag);
        // The event name is EVENT_WEB_CHROME_CLIENT, then a one-char separator, then the tag.
        this.registerForEvent(EVENT_WEB_CHROME_CLIENT + decodeString('\0', 207, 1).intern() + eventTag, new LocalEvent() {
            @Override
            public final void onEvent(final JSONObject jsHook, final Object... array) {
                VunglePubIntegration.this.handleJsPrompt(jsHook);
            }
        });
    }

    @Override
    public final String getPlacement() {
        String placement = null;
        try {
            // The walk starts at the singleton with no parent. Any exception is reported and null
            // is returned, unless listenerName was already set.
            this.scanFields(null, VunglePub.getInstance(), 0);
            placement = this.listenerName;
        }
        catch (Exception ex) {
            this.getAgent().sendErrorForIntegration(decodeString('\0', 158, 24).intern(), decodeString('\u931b', 182, 25).intern(), this.getConnector().getConnectorDisplayName(), ex);
        }
        return placement;
    }

    @Override
    public final JSONObject buildJsonFromWebView(final WebView webView) {
        // Looks for a JSONObject field whose value has a 14-char key, and passes a one-entry class
        // list and the number 7 as further search arguments.
        final ObjectField field = this.getAgent().getObjectField(webView, new ObjectFieldChecker() {
            private final long xorKey = -4006863961169745180L;
            private final char[] stringTable = {};

            private String decodeString(final char c, int offset, int valueLength) {
                final char[] fixedValue = new char[valueLength];
                for (int i = 0; i < valueLength; i++) {
                    fixedValue[i] = (char) (int) (stringTable[offset + i] ^ i * xorKey ^ c);
                }
                return new String(fixedValue);
            }

            @Override
            public final boolean check(final ObjectField objectField) {
                return JSONObject.class.isAssignableFrom(objectField.getField().getType()) && objectField.getValue() != null && ((JSONObject) objectField.getValue()).has(decodeString('\0', 0, 14).intern());
            }
        }, new FieldGetter() {
            @Override
            public final Field[] get(final Object o) {
                return VunglePubIntegration.this.getAgent().getFields(o, true);
            }
        }, Arrays.asList(decodeString('\0', 370, 21).intern()), 7);
        JSONObject json = null;
        if (field != null) {
            final JSONObject jsonObject = (JSONObject) field.getValue();
            json = new JSONObject();
            try {
                // A missing destination URL becomes "". The other two fields default to null, and
                // org.json's put with a null value removes the key, so absent values leave no
                // entry.
                json.put(EVENT_KEY_DESTINATION_URL, jsonObject.optString(decodeString('\u6878', 391, 14).intern()));
                json.put(decodeString('\u387c', 405, 7).intern(), jsonObject.optString(decodeString('\u7c7c', 412, 8).intern(), null));
                json.put(decodeString('\u13bb', 420, 7).intern(), jsonObject.optString(decodeString('\ua3da', 427, 15).intern(), null));
            }
            catch (JSONException ex) {
                // keeps whatever was added before the failure
            }
        }
        return json;
    }

    @Override
    public final void prepareAdView(final Activity activity) {
        // Null when the intent has no such extra.
        this.placement = activity.getIntent().getStringExtra(decodeString('\ud678', 330, 20).intern());
        final ObjectField field = this.getAgent().getObjectField(activity, new AdTypeFieldChecker(this), new AllFieldsGetter(this), Arrays.asList(decodeString('\0', 370, 21).intern()), 7);
        int rewarded = 0;
        // The type is REWARDED_VIDEO only when a field is found and its text holds marker A, then
        // a terminator after A, with a 4-char token between them. For example, text "..A p T q
        // B.." (marker A, token T, terminator B) gives the span "p T q", which holds T, so the
        // type is rewarded. In any other case rewarded falls through to 0.
        rewardedCheck: {
            if (field != null) {
                rewarded = 1;
                final String fieldValue = field.getValue().toString();
                if (fieldValue.contains(decodeString('\0', 350, 15).intern()) && fieldValue.substring(fieldValue.indexOf(decodeString('\0', 350, 15).intern()) + decodeString('\0', 350, 15).intern().length()).contains(decodeString('\0', 365, 1).intern()) && fieldValue.substring(fieldValue.indexOf(decodeString('\0', 350, 15).intern()) + decodeString('\0', 350, 15).intern().length()).substring(0, fieldValue.substring(fieldValue.indexOf(decodeString('\0', 350, 15).intern()) + decodeString('\0', 350, 15).intern().length()).indexOf(decodeString('\0', 365, 1).intern())).contains(decodeString('\ub33c', 366, 4).intern())) {
                    break rewardedCheck;
                }
            }
            rewarded = 0;
        }
        this.adType = ((rewarded == 0) ? Advertising.AdType.VIDEO : Advertising.AdType.REWARDED_VIDEO);
        // Null when no listener field or no URL is found.
        this.impExtraJson = this.buildJsonFromActivity(activity);
    }

    @Override
    public final JSONObject buildJsonFromActivity(final Activity activity) {
        final ObjectField field = this.getAgent().getObjectField(activity, new ClickListenerFieldChecker(this), new FieldGetter() {
            @Override
            public final Field[] get(final Object o) {
                return VunglePubIntegration.this.getAgent().getFields(o, true);
            }
        }, Arrays.asList(decodeString('\0', 370, 21).intern()), 7);
        JSONObject urlParams = null;
        if (field != null) {
            urlParams = this.collectUrlParams(field);
        }
        return urlParams;
    }

    public final void handleJsPrompt(final JSONObject jsonObject) {
        final JSONObject wccParams = jsonObject.optJSONObject(EVENT_KEY_WCC_PARAMS);
        // The parameters are removed before anything else, so onAdClicked never receives them.
        jsonObject.remove(EVENT_KEY_WCC_PARAMS);
        if (wccParams != null) {
            if (wccParams.optString(EVENT_KEY_WCC_METHOD_NAME).equals(WCC_METHOD_ON_JS_PROMPT)) {
                final String message = wccParams.optString(EVENT_KEY_WCC_MESSAGE);
                try {
                    // The JSON starts at the first occurrence of a one-char marker. If the marker
                    // is missing, indexOf gives -1 and substring throws, and that is reported
                    // below.
                    final String value = new JSONObject(message.substring(message.indexOf(decodeString('\0', 258, 1).intern()))).optString(decodeString('\0', 259, 6).intern());
                    if (!TextUtils.isEmpty(value)) {
                        // An empty value and a value equal to a fixed 5-char string are both
                        // ignored. Any other value is stored and counted as a click.
                        if (!decodeString('\0', 265, 5).intern().equals(value)) {
                            try {
                                jsonObject.put(decodeString('\0', 270, 6).intern(), value);
                                jsonObject.put(EVENT_KEY_CLICK_SOURCE, decodeString('\u47bb', 276, 5).intern());
                            }
                            catch (JSONException ex) {
                                // the click is reported even without these values
                            }
                            // Reached even when one of the puts above failed.
                            this.onAdClicked(jsonObject);
                        }
                    }
                }
                catch (Exception ex) {
                    this.getAgent().sendErrorForIntegration(decodeString('\0', 158, 24).intern(), decodeString('\0', 281, 31).intern(), this.getConnector().getConnectorDisplayName(), ex);
                }
            }
        }
    }

    // Rethrows any throwable without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so checked throwables pass through without being declared. The
        // RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
