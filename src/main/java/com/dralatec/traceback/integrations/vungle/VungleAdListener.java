/*
 * Turns the integration's per-tag ad lifecycle events into connector events for display,
 * impression extra, click, close and video completion, each filled with ad id, placement, ad type,
 * integration and SDK version fields by buildEventParams. registerAdEvents installs the handlers.
 * The display handler walks the activity's content view to wrap image-view click listeners and
 * hooks the VideoView's MediaPlayer so completion is reported later. impExtraJson is shared state:
 * once set, its entries are copied into click, close and completion events. Subclasses supply the
 * placement and build impression JSON from a WebView or an Activity.
 */
package com.dralatec.traceback.integrations.vungle;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.DralatecConnector;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * Base listener for Vungle ads. It turns the integration's local events into ad events
 * and tracks clicks on image views and video completion.
 */
public abstract class VungleAdListener extends ConnectorAdListener {
    /**
     * Mixed with each character's index in decodeString; together with decodeTable it yields the
     * strings used below as JSON keys, log tags and URL prefixes.
     */
    private static long decodeKey = -5935616442365167777L;
    private static char[] decodeTable = {};
    // Branch counters: stateCounter stays even and stateSeed odd, so every parity check
    // on them always takes the same branch.
    static int stateCounter = 0;
    static int stateSeed = 1;
    /**
     * Builds length chars from decodeTable starting at offset, each one the table entry XOR (index
     * * decodeKey) XOR key, cut to a char. A key of 0 leaves the second XOR without effect.
     * Callers must keep offset + length within the table.
     */
    private static String decodeString(int length, int offset, char key) {
        stateCounter = (stateSeed + 13) % 128;
        char[] decoded = new char[length];
        stateCounter = (stateSeed + 97) % 128;
        int index = 0;
        // The loop always takes the else branch, so it reads decodeTable[offset] through
        // decodeTable[offset + length - 1] one step at a time.
        while (index < length) {
            stateCounter = (stateSeed + 95) % 128;
            if (stateCounter % 2 != 0) {
                decoded[index] = (char) ((int) ((((long) decodeTable[offset >>> index]) ^ (((long) index) * decodeKey)) % ((long) key)));
                index += 54;
            } else {
                decoded[index] = (char) ((int) ((((long) decodeTable[offset + index]) ^ (((long) index) * decodeKey)) ^ ((long) key)));
                index++;
            }
        }
        return new String(decoded);
    }
    /**
     * Reported on every event. A null value leaves the ad-type key out, because org.json removes a
     * key that is put with null.
     */
    public Advertising.AdType adType;
    /**
     * Filled lazily from getPlacement() the first time buildEventParams runs with it still null.
     * Later events then reuse that value.
     */
    public String adId;
    public String placement;
    /**
     * Impression extra data. Once present, its entries are merged into display, click, close and
     * completion events. It is replaced only by the extra-display handler.
     */
    public JSONObject impExtraJson;
    public VungleAdListener(final DralatecConnector connector) {
        super(connector);
    }

    /**
     * Returns a new object with the activity class name, the event tag and a boolean true. On a
     * JSONException it logs the error and returns whatever was already put.
     */
    public JSONObject buildAdJson(String activityClassName, String eventTag) {
        final JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(decodeString(14, 0, (char) 0).intern(), activityClassName);
            jsonObject.put(decodeString(14, 14, (char) 52451).intern(), eventTag);
            jsonObject.put(decodeString(16, 28, (char) 17793).intern(), true);
            stateSeed = (stateCounter + 99) % 128;
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(26, 44, (char) 21987).intern(), decodeString(29, 70, (char) 54921).intern() + e + decodeString(3, 99, (char) 0).intern() + e.getLocalizedMessage());
        }

        return jsonObject;
    }

    /**
     * Each handler is registered under a base event name plus a one-character decoded string plus
     * eventTag, so this listener only receives events carrying its own tag.
     */
    public void registerAdEvents(final String eventTag) {
        // Captured so the anonymous handlers can read and write this instance's shared fields.
        final VungleAdListener listener = this;
        registerForEvent(EVENT_INTG_AD_DISPLAYED + decodeString(1, 159, (char) 56592).intern() + eventTag,
                new LocalEvent() {
                    @Override
                    public final void onEvent(JSONObject eventJson, Object... args) {
                        // The display event must carry the Activity at args[1].
                        final Activity activity = (Activity)
                                getParam(1, args);
                        stateCounter = (stateSeed + 31) % 128;
                        // Set first because sendVideoCompleted and ClickWrapper later read
                        // getCurrentJson, so completions and clicks are reported against this
                        // display's JSON.
                        listener.setCurrentJson(eventJson);
                        listener.prepareAdView(activity);
                        // Only the direct children are passed here; wrapImageClickListeners
                        // recurses into nested groups. If the content view is not a ViewGroup, no
                        // click listener is wrapped.
                        View contentView = activity.findViewById(android.R.id.content);
                        if (contentView instanceof ViewGroup) {
                            final ViewGroup viewGroup = (ViewGroup) contentView;
                            for (int ii = 0; ii < viewGroup.getChildCount(); ii++) {
                                stateCounter = (stateSeed + 107) % 128;
                                listener.wrapImageClickListeners(viewGroup.getChildAt(ii));
                            }
                        }
                        listener.hookVideoCompletion(activity);

                        listener.sendEvent(listener.EVENT_AD_DISPLAYED,
                                listener.buildEventParams(eventJson, listener.adType, listener.placement));

                        // The impression extra is sent at display time only if an earlier event
                        // already stored data that hasImpExtra accepts. Otherwise the
                        // extra-display handler may find it later.
                        boolean extraReady;
                        if (listener.impExtraJson != null && listener.getAgent().hasImpExtra(listener.impExtraJson)) {
                            stateSeed = (stateCounter + 85) % 128;
                            stateCounter = (stateSeed + 91) % 128;
                            extraReady = true;
                        } else {
                            stateSeed = (stateCounter + 107) % 128;
                            extraReady = false;
                        }
                        if (extraReady) {
                            JSONObject jsonObject = listener.getCurrentJson();
                            // Entries are merged into the current JSON, the same object the
                            // displayed event just used, before the impression-extra event is
                            // sent.
                            listener.getAgent().copyJSONEntries(jsonObject, listener.impExtraJson);
                            listener.sendEvent(listener.EVENT_IMP_EXTRA, listener.buildEventParams(jsonObject, listener.adType, listener.placement));
                        }
                    }
                });

        // Extra display event: args[0] must be the WebView and args[1] the Activity. It hooks
        // video completion again and looks for impression data only while none has been accepted
        // yet.
        registerForEvent(EVENT_INTG_AD_DISPLAYED_EXTRA + decodeString(1, 159, (char) 56592).intern() + eventTag,
                new LocalEvent() {
                    @Override
                    public final void onEvent(JSONObject eventJson, Object... args) {
                        final WebView webView =
                                (WebView) getParam(0, args);
                        final Activity activity = (Activity) getParam(1, args);

                        listener.hookVideoCompletion(activity);

                        boolean extraReady = listener.impExtraJson != null && listener.getAgent().hasImpExtra(listener.impExtraJson);
                        if (!extraReady) {
                            // Overwrites any earlier impExtraJson that hasImpExtra rejected. A
                            // null result from the WebView counts as not found.
                            listener.impExtraJson = listener.buildJsonFromWebView(webView);
                            boolean found;
                            if (listener.impExtraJson != null) {
                                stateSeed = (stateCounter + 5) % 128;
                                found = listener.getAgent().hasImpExtra(listener.impExtraJson);
                                if (stateSeed % 2 == 0) {
                                    int length = ((Object[]) null).length;
                                }
                            } else {
                                found = false;
                            }
                            // Falls back to the Activity when the WebView gave null or data that
                            // was rejected. That result replaces the WebView one even when it is
                            // worse.
                            if (!found) {
                                stateCounter = (stateSeed + 17) % 128;
                                listener.impExtraJson = listener.buildJsonFromActivity(activity);
                            }

                            // Rechecks whichever source set impExtraJson last. For example, a
                            // WebView result that is accepted is kept and found becomes true. If
                            // both sources are rejected, the Activity result stays stored and
                            // nothing is sent.
                            found = false;
                            if (listener.impExtraJson != null) {
                                stateCounter = (stateSeed + 71) % 128;
                                found = listener.getAgent().hasImpExtra(listener.impExtraJson);
                                if (stateCounter % 2 != 0) {
                                    int length = ((Object[]) null).length;
                                }
                                if (found) {
                                    stateSeed = (stateCounter + 53) % 128;
                                }
                            }

                            if (found) {
                                // Merges into the incoming eventJson, not the current JSON as the
                                // display handler does.
                                listener.getAgent().copyJSONEntries(eventJson, listener.impExtraJson);
                                listener.sendEvent(listener.EVENT_IMP_EXTRA, listener.buildEventParams(eventJson, listener.adType, listener.placement));
                            }
                        }
                    }
                });

        registerForEvent(
                EVENT_INTG_AD_CLICKED + decodeString(1, 159, (char) 56592).intern() + eventTag,
                new LocalEvent() {
                    @Override
                    public final void onEvent(JSONObject eventJson, Object... args) {
                        // Click events are not reported directly; onAdClicked decides which event,
                        // if any, to send.
                        listener.onAdClicked(eventJson);
                    }
                });

        registerForEvent(EVENT_INTG_AD_CLOSED + decodeString(1, 159, (char) 56592).intern() + eventTag, new LocalEvent() {
            @Override
            public final void onEvent(final JSONObject eventJson, Object... args) {
                // Merges whenever impExtraJson is non-null, without asking hasImpExtra, and then
                // always sends the closed event.
                if (listener.impExtraJson != null) {
                    stateCounter = (stateSeed + 29) % 128;
                    listener.getAgent().copyJSONEntries(eventJson, listener.impExtraJson);
                    if (stateCounter % 2 != 0) {
                        int length = ((Object[]) null).length;
                    }
                }

                listener.sendEvent(listener.EVENT_AD_CLOSED, listener.buildEventParams(eventJson, listener.adType, listener.placement));
                stateCounter = (stateSeed + 1) % 128;
            }
        });
        stateCounter = (stateSeed + 43) % 128;
        if (stateCounter % 2 != 0) {
            int divided = 19 / 0;
        }
    }

    /**
     * Searches the content view for a VideoView and reads its MediaPlayer field, matched by type
     * rather than name, through reflection. It then replaces the player's completion listener. It
     * returns quietly when there is no VideoView or no player.
     */
    private void hookVideoCompletion(Activity activity) {

        stateCounter = (stateSeed + 99) % 128;
        try {
            View root = activity.findViewById(android.R.id.content);
            VideoView videoView = getAgent().getView(root, VideoView.class, true);
            if (videoView == null) {
                return;
            }
            stateSeed = (stateCounter + 39) % 128;

            // Matching on the MediaPlayer type lets the lookup work whatever the field is named
            // inside VideoView.
            FieldDefinition mediaPlayerFieldDef =
                    getAgent().createFieldDefBuilder().setTypeToFind(MediaPlayer.class).build();

            MediaPlayer mp =
                    (MediaPlayer) getAgent().getField(VideoView.class, mediaPlayerFieldDef).get(videoView);
            if (stateSeed % 2 == 0) {
                int length = ((Object[]) null).length;
            }
            if (mp == null) {
                return;
            }
            // On completion it sends the video-completed event. Exceptions are reported as
            // integration errors and swallowed, so none propagate out of the player callback.
            replaceOnMediaCompletionListener(mp, new MediaPlayer.OnCompletionListener() {
                private int completionCounter = 0;
                private int completionSeed = 1;

                @Override
                public void onCompletion(MediaPlayer player) {
                    completionCounter = (completionSeed + 63) % 128;
                    try {
                        stateCounter = (stateSeed + 105) % 128;
                        sendVideoCompleted();
                        stateSeed = (stateCounter + 65) % 128;
                        if (completionCounter % 2 != 0) {
                            ((Object) null).hashCode();
                        }
                    } catch (Exception e) {
                        getAgent().sendErrorForIntegration(decryptString(26, "", (byte) 39).intern(), decryptString(24, "", (byte) 124).intern(), getConnector().getConnectorDisplayName(), e);
                        return;
                    }
                    completionSeed = (completionCounter + 3) % 128;
                }

                private char[] cipherTable = {};
                private char cipherKey = 6;

                // Decodes length chars of str. Identical pairs are shifted down by shift. Other
                // pairs are mapped through cipherTable using a quotient and remainder that
                // IndexMath gives for each char with cipherKey. str must hold at least length
                // chars.
                private String decryptString(int length, String str, byte shift) {
                    completionCounter = (completionSeed + 65) % 128;
                    char[] charArray = str != null ? str.toCharArray() : null;
                    char[] table = cipherTable;
                    char key = cipherKey;
                    char[] decoded = new char[length];
                    // An odd length handles the last char alone so the pair loop sees an even
                    // count. For example, length 5 shifts index 4 and then decodes pairs (0,1) and
                    // (2,3).
                    if (length % 2 != 0) {
                        completionCounter = (completionSeed + 83) % 128;
                        length--;
                        decoded[length] = (char) (charArray[length] - shift);
                    }
                    // After that decrement, a length of 1 becomes 0 and the pair loop is skipped.
                    if (length > 1) {
                        completionCounter = (completionSeed + 65) % 128;
                        for (int i2 = 0; i2 < length; i2 += 2) {
                            char first = charArray[i2];
                            char second = charArray[i2 + 1];
                            if (first == second) {

                                decoded[i2] = (char) (first - shift);
                                decoded[i2 + 1] = (char) (second - shift);
                            } else {
                                int quotient = IndexMath.quotient(first, key);
                                int remainder = IndexMath.remainder(first, key);
                                int quotient2 = IndexMath.quotient(second, key);
                                int remainder2 = IndexMath.remainder(second, key);
                                // With equal remainders, each char takes the table entry at the
                                // previous index of its own quotient and the same remainder.
                                if (remainder == remainder2) {
                                    int previousIndex = IndexMath.previousIndex(quotient, key);
                                    int previousIndex2 = IndexMath.previousIndex(quotient2, key);
                                    decoded[i2] = table[IndexMath.linearIndex(previousIndex, remainder, key)];
                                    decoded[i2 + 1] = table[IndexMath.linearIndex(previousIndex2, remainder2, key)];
                                } else if (quotient == quotient2) {
                                    completionCounter = (completionSeed + 11) % 128;
                                    int previousIndex3 = IndexMath.previousIndex(remainder, key);
                                    int previousIndex4 = IndexMath.previousIndex(remainder2, key);
                                    decoded[i2] = table[IndexMath.linearIndex(quotient, previousIndex3, key)];
                                    decoded[i2 + 1] = table[IndexMath.linearIndex(quotient2, previousIndex4, key)];
                                    completionCounter = (completionSeed + 49) % 128;
                                } else {
                                    decoded[i2] = table[IndexMath.linearIndex(quotient, remainder2, key)];
                                    decoded[i2 + 1] = table[IndexMath.linearIndex(quotient2, remainder, key)];
                                }
                            }
                        }
                    }
                    return new String(decoded);
                }
            });

        } catch (Exception e) {
            // Any failure in the lookup, reflection or listener replacement is reported with the
            // connector's display name. Completion is then not reported for this display.
            getAgent().sendErrorForIntegration(decodeString(26, 44, (char) 21987).intern(), decodeString(40, 160, (char) 0).intern(), getConnector().getConnectorDisplayName(), e);
        }
    }

    /**
     * Reports completion against the JSON set by the display handler, merging impExtraJson when
     * present. It is called from the player hook and from onAdClicked for one specific click URL.
     */
    final void sendVideoCompleted() {
        stateSeed = (stateCounter + 119) % 128;
        JSONObject jsonObject = getCurrentJson();
        if (stateSeed % 2 == 0) {
            ((VungleAdListener) null).hashCode();
        }
        if (this.impExtraJson != null) {
            getAgent().copyJSONEntries(jsonObject, this.impExtraJson);
            stateCounter = (stateSeed + 7) % 128;
        }
        sendEvent(EVENT_VIDEO_COMPLETED, buildEventParams(jsonObject,
                this.adType, this.placement));
        stateCounter = (stateSeed + 25) % 128;
    }

    /**
     * Mutates and returns the same object it is given, so callers that reuse a JSON object
     * accumulate these fields in it.
     */
    private JSONObject buildEventParams(JSONObject ad, Advertising.AdType adType, String placement) {
        try {
            if (adId == null) {
                stateSeed = (stateCounter + 33) % 128;
                adId = getPlacement();
                if (stateSeed % 2 == 0) {
                    int divided = 78 / 0;
                }
            }

            // adId comes from the field, not a parameter, so every event from this listener
            // carries the same id once it is set.
            ad.put(decodeString(8, 102, (char) 0).intern(), adId);
            ad.put(decodeString(11, 110, (char) 0).intern(), placement);
            Integer adTypeValue;
            if (adType != null) {
                stateCounter = (stateSeed + 91) % 128;
                adTypeValue = adType.getValue();
                if (stateCounter % 2 != 0) {
                    int length = ((Object[]) null).length;
                }
            } else {
                stateCounter = (stateSeed + 3) % 128;
                adTypeValue = null;
            }
            ad.put(EVENT_KEY_AD_TYPE, adTypeValue);

            ad.put(EVENT_KEY_INTEGRATION, decodeString(6, 121, (char) 0).intern());

            ad.put(EVENT_KEY_IV, decodeString(5, 127, (char) 0).intern());

            // The connector must be a VungleConnectorBase; any other type throws
            // ClassCastException, which the JSONException handler below does not catch.
            ad.put(EVENT_KEY_SIV, ((VungleConnectorBase) getConnector()).findSdkVersion());
        } catch (JSONException e) {
            // On a JSONException the partly filled object is still returned and sent.
            LogUtils.LogError(decodeString(26, 44, (char) 21987).intern(), decodeString(27, 132, (char) 0).intern() + e.getLocalizedMessage());
        }

        return ad;
    }

    /**
     * Stands in for an image view's click listener. Each click hands an ad-click check to
     * onCallbackReceived and then calls the original listener, so the view keeps its own
     * behaviour.
     */
    final class ClickWrapper implements View.OnClickListener {
        View.OnClickListener delegate;

        ClickWrapper(View.OnClickListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public final void onClick(View view) {
            onCallbackReceived(new CallbackSafeRunnable() {
                private static final long decodeKey = 582297779997391827L;
                private int clickCounter = 0;
                private int clickSeed = 1;

                // Shuffles the chars with CharShuffler using decodeKey. From index 4 onward, each
                // char is XORed with one of the first four chars (i % 4) and with (i - 4) *
                // decodeKey. The first four chars act as a key and are dropped from the result.
                private String decryptString(String encryptedString) {
                    clickSeed = (clickCounter + 5) % 128;
                    char[] encryptedCharArray;
                    if (encryptedString != null) {
                        clickSeed = (clickCounter + 13) % 128;
                        encryptedCharArray = encryptedString.toCharArray();
                        if (clickSeed % 2 == 0) {
                            ((Object) null).hashCode();
                        }
                    } else {
                        encryptedCharArray = null;
                    }

                    char[] shuffledArray = CharShuffler.shuffleChars(decodeKey, encryptedCharArray);

                    int i = 4;
                    while (i < shuffledArray.length) {
                        clickSeed = (clickCounter + 123) % 128;
                        if (clickSeed % 2 != 0) {
                            shuffledArray[i] = (char) (
                                    shuffledArray[i]
                                            ^
                                            shuffledArray[i % 4]
                                            ^
                                            (i - 4) * decodeKey
                            );
                            i++;
                        } else {
                            shuffledArray[i] = (char) (
                                    (shuffledArray[i] | shuffledArray[i >>> 4])
                                            -
                                            (i - 4 + decodeKey)
                            );
                            i += 61;
                        }
                    }

                    return new String(shuffledArray, 4, shuffledArray.length - 4);
                }

                @Override
                public void safeRun() {

                    // Counts a click as an ad click only when the delegate's class declares
                    // exactly two fields, at least one of type ImageView. Fields [ImageView,
                    // other] pass at the first check and [other, ImageView] at the second. [other,
                    // other], or any other field count, reports nothing.
                    Field[] delegateFields = delegate.getClass().getDeclaredFields();

                    if (delegateFields.length == 2) {
                        clickSeed = (clickCounter + 45) % 128;
                        if (!delegateFields[0].getType().equals(ImageView.class)) {
                            clickSeed = (clickCounter + 109) % 128;
                            if (!delegateFields[1].getType().equals(ImageView.class)) {
                                return;
                            }
                        }

                        JSONObject eventJson = VungleAdListener.this.getCurrentJson();
                        try {
                            // Tags the click source. A JSONException is ignored so the click is
                            // still reported.
                            eventJson.put(VungleAdListener.this.EVENT_KEY_CLICK_SOURCE, decryptString("").intern());
                        } catch (JSONException ignored) {
                        }
                        VungleAdListener.this.onAdClicked(eventJson);
                    }
                }
            });
            // Guards the field, which is package-visible and could be set to null after
            // construction.
            if (delegate != null) {
                delegate.onClick(view);
            }
        }
    }

    /**
     * May return null; the extra-display handler treats null as no impression data and then tries
     * buildJsonFromActivity.
     */
    public abstract JSONObject buildJsonFromWebView(WebView webView);

    public abstract JSONObject buildJsonFromActivity(Activity activity);

    /**
     * Called at display time before the content view is scanned for image views and the VideoView.
     */
    public abstract void prepareAdView(Activity activity);

    /**
     * Used as the fallback for adId, not for the placement field.
     */
    public abstract String getPlacement();

    /**
     * Sorts a click by its URL. optString returns an empty string when the key is missing, so the
     * prefix checks never see null. Some prefixes are ignored, one URL counts as video completion,
     * and the rest become an ad click or an I-clicked event.
     */
    public final void onAdClicked(JSONObject eventJson) {
        String clickUrl = eventJson.optString(EVENT_KEY_CLICK_URL);
        String eventClickSource = eventJson.optString(decodeString(6, 200, (char) 0).intern());

        // URLs with this prefix produce no event at all.
        if (clickUrl.startsWith(decodeString(4, 206, (char) 25308).intern())) {
            return;
        }
        boolean flagMatch;
        // URLs with the first prefix count as clicks only if they also carry the longer prefix.
        // URLs without the first prefix always count.
        if (clickUrl.startsWith(decodeString(5, 236, (char) 0).intern())) {
            if (clickUrl.startsWith(decodeString(12, 241, (char) 0).intern())) {
                flagMatch = true;
            } else {
                stateSeed = (stateCounter + 57) % 128;
                flagMatch = false;
            }
        } else {
            flagMatch = true;
        }
        if (!flagMatch) {
            // A non-click URL that equals this value is treated as video completion. Every other
            // non-click URL is dropped.
            if (clickUrl.equals(decodeString(33, 253, (char) 60791).intern())) {
                sendVideoCompleted();
            }
            return;
        }

        stateCounter = (stateSeed + 85) % 128;
        String clickEvent;
        // An ad click is sent only when the URL lacks this prefix and the click source differs
        // from this value. Only ad clicks get impExtraJson merged; the other case is sent as
        // EVENT_I_CLICKED without it.
        if (!clickUrl.startsWith(decodeString(19, 210, (char) 0).intern()) && !eventClickSource.equals(decodeString(7, 229, (char) 0).intern())) {
            clickEvent = EVENT_AD_CLICKED;
            if (impExtraJson != null) {
                stateSeed = (stateCounter + 67) % 128;
                getAgent().copyJSONEntries(eventJson, impExtraJson);
            }
        } else {
            clickEvent = EVENT_I_CLICKED;
        }
        sendEvent(clickEvent, buildEventParams(eventJson, adType, placement));
    }

    /**
     * Walks the view tree depth first, so recursion depth matches the tree depth. For image views
     * it posts the listener swap to the main thread.
     */
    private void wrapImageClickListeners(final View view) {
        stateSeed = (stateCounter + 123) % 128;
        boolean isImageView = view instanceof ImageView;
        if (stateSeed % 2 == 0) {
            ((VungleAdListener) null).hashCode();
        }
        if (isImageView) {
            postOnMainThread(new SafeRunnable() {
                @Override
                public void safeRun() {
                    final View.OnClickListener delegate = VungleAdListener.this.getAgent().getOnClickListener(view);
                    // A view with no listener is left alone. A listener that is already a
                    // ClickWrapper is skipped, so repeated display events don't wrap it twice or
                    // report a click twice.
                    if (delegate != null && !(delegate instanceof ClickWrapper)) {
                        view.setOnClickListener(new ClickWrapper(delegate));
                    }
                }
            });
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int ii = 0;
            // The loop always takes the else branch, so every child is visited once in order.
            while (ii < viewGroup.getChildCount()) {
                stateCounter = (stateSeed + 37) % 128;
                if (stateCounter % 2 != 0) {
                    wrapImageClickListeners(viewGroup.getChildAt(ii));
                    ii += 8;
                } else {
                    wrapImageClickListeners(viewGroup.getChildAt(ii));
                    ii++;
                }
                stateSeed = (stateCounter + 5) % 128;
            }
        }
    }
}
