/*
 * Tracks interstitial ad shows, extra impression data and closes by turning three integration
 * events into outgoing ad events tagged with one ad id. The display handler derives that id from
 * the interstitial view, which it finds by reflection on the SDK's active ad listener. It also
 * posts a main-thread task that wraps the view's listener. The fields adId and extraJson carry
 * state from a display to the later extra and close events, so those events belong to the most
 * recent display.
 */
package com.dralatec.traceback.integrations.inneractive;

import com.external.ids.view.util.SimpleUniqueID;
import com.inneractive.api.ads.sdk.InneractiveInterstitialAdActivity;
import com.inneractive.api.ads.sdk.InneractiveInterstitialView;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.DralatecConnector;

import java.lang.reflect.Modifier;

import org.json.JSONObject;

final class InterstitialIntegration extends InneractiveAdEventBase {

    /**
     * Source pool for the static decryptString, which copies a slice of it chosen by params offset
     * and length.
     */
    private static char[] encryptedChars = {};

    /**
     * Set on each display and reused by the extra and close events, so all three report the same
     * id.
     */
    private String adId;
    /**
     * Cleared on each display, so extras from an earlier ad are never merged into a later close.
     */
    private JSONObject extraJson;

    InterstitialIntegration(DralatecConnector connector) {
        super(connector);
    }

    @Override
    public final void setupListeners() {
        // destroy builds the same parameters, and it must do so for the listener to be removed.
        getAgent().setupActivityListener(buildEventParams(InneractiveInterstitialAdActivity.class.getName(), decryptString("", false, new int[]{}).intern()));
    }

    @Override
    public final void register() {
        registerForEvent(EVENT_INTG_AD_DISPLAYED + decryptString("", true, new int[]{}).intern() + decryptString("", false, new int[]{}).intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject json, Object... args) {
                // The wrapper is installed later on the main thread, while the id and event below
                // are produced at once on the calling thread.
                postOnMainThread(new SafeRunnable() {
                    private static final long KEY = 6274739416023893981L;

                    // Unscrambles the chars, then strips the 4-char XOR header
                    private String decryptString(String encrypted) {
                        char[] chars = encrypted != null ? encrypted.toCharArray() : null;
                        char[] decoded = BitPermute.permuteByMask(KEY, chars);
                        // Chars 0 to 3 form the header; each later char is XORed with header char
                        // i % 4 and (i - 4) * KEY, and the char cast keeps the low 16 bits. For
                        // example, i = 5 uses header char 1 and 1 * KEY.
                        for (int i = 4; i < decoded.length; i++) {
                            decoded[i] = (char) (decoded[i] ^ decoded[i % 4] ^ (i - 4) * KEY);
                        }
                        return new String(decoded, 4, decoded.length - 4);
                    }

                    @Override
                    public final void safeRun() {
                        try {
                            // If this returns null, the next call throws, and the catch reports it
                            // instead of letting it escape.
                            InneractiveInterstitialView interstitialView = getInterstitialView();
                            InneractiveInterstitialView.InneractiveInterstitialAdListener listener = interstitialView.getInterstitialAdListener();
                            // The existing listener is kept inside the wrapper so its callbacks
                            // still arrive.
                            interstitialView.setInterstitialAdListener(new AdListenerWrapper(listener));
                        } catch (Exception e) {
                            getAgent().sendErrorForIntegration(decryptString("").intern(), decryptString("").intern(), getConnector().getConnectorDisplayName(), e);
                        }
                    }
                });

                InneractiveInterstitialView interstitialView = getInterstitialView();
                // With no view found, the display is still sent, with a null id.
                adId = (interstitialView == null) ? null : SimpleUniqueID.getSimpleId(interstitialView);
                extraJson = null;

                setCurrentJson(json);
                JSONObject values = putAdEventFields(json, Advertising.AdType.INTERSTITIAL, adId);
                sendEvent(EVENT_AD_DISPLAYED, values);
            }
        });
        registerForEvent(EVENT_INTG_AD_DISPLAYED_EXTRA + decryptString("", true, new int[]{}).intern() + decryptString("", false, new int[]{}).intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject json, Object... args) {
                // The stored copy is not the object given to putAdEventFields, which receives a
                // copy of it.
                extraJson = getAgent().copyJSONObject(json, true);
                JSONObject resultValues = putAdEventFields(
                        getAgent().copyJSONObject(extraJson), Advertising.AdType.INTERSTITIAL, adId);
                sendEvent(EVENT_IMP_EXTRA, resultValues);
            }
        });
        registerForEvent(EVENT_INTG_AD_CLOSED + decryptString("", true, new int[]{}).intern() + decryptString("", false, new int[]{}).intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject json, Object... args) {
                // Extras are merged only if an extra event came after the last display.
                if (extraJson != null) {
                    getAgent().copyJSONEntries(json, extraJson);
                }
                JSONObject values = putAdEventFields(json, Advertising.AdType.INTERSTITIAL, adId);
                sendEvent(EVENT_AD_CLOSED, values);
            }
        });
    }

    @Override
    public final void destroy(){
        getAgent().removeActivityListener(buildEventParams(InneractiveInterstitialAdActivity.class.getName(), decryptString("", false, new int[]{}).intern()));
    }

    final InneractiveInterstitialView getInterstitialView() {
        Object interstitialView = null;

        // The view is read from the first matching field on the active listener's class, taken
        // from that listener instance.
        Object activeAdListener = InneractiveInterstitialAdActivity.getActiveAdListener();
        try {
            interstitialView = getAgent().getFirstFieldOfType(activeAdListener.getClass(), Object.class, false, 0, Modifier.STATIC).get(activeAdListener);
        } catch (IllegalAccessException e) {
            getAgent().sendErrorForIntegration(decryptString("", false, new int[]{}).intern(), decryptString("", true, new int[]{}).intern(), getConnector().getConnectorDisplayName(), e);
            return null;
        }

        return ((InneractiveInterstitialView) interstitialView);
    }

    // params: offset into encryptedChars, length, value subtracted from each char, rotation
    private static String decryptString(String flags, boolean reverse, int[] params) {
        try {
            byte[] flagBytes = flags == null ? null : flags.getBytes("");
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] source = new char[length];
            System.arraycopy(encryptedChars, offset, source, 0, length);
            char[] result;
            if (flagBytes == null) {
                result = source;
            } else {
                result = new char[length];
                char previous = '\0';
                for (int index = 0; index < length; index++) {
                    if (flagBytes[index] == 1) {
                        // Each char is twice its source minus the previous result, plus one where
                        // the flag byte is 1. For example, source {50, 60} with flags {1, 0} gives
                        // 101, then 120 - 101 = 19.
                        result[index] = (char) ((source[index] << 1) + 1 - previous);
                    } else {
                        result[index] = (char) ((source[index] << 1) - previous);
                    }
                    previous = result[index];
                }
            }
            // Left rotation by rotation places: for length 5 and rotation 2, "abcde" becomes
            // "cdeab".
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(result, 0, copy, 0, length);
                System.arraycopy(copy, 0, result, length - rotation, rotation);
                System.arraycopy(copy, rotation, result, 0, length - rotation);
            }
            if (reverse) {
                char[] reversed = new char[length];
                for (int index = 0; index < length; index++) {
                    reversed[index] = result[length - index - 1];
                }
                result = reversed;
            }
            if (shift > 0) {
                for (int index = 0; index < length; index++) {
                    result[index] -= shift;
                }
            }
            return new String(result);
        } catch (Throwable thrown) {
            // The original Throwable is rethrown unwrapped, even a checked one.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler accepts any
        // Throwable. The return type lets callers write throw for flow analysis, though this line
        // never returns.
        throw (T) thrown;
    }

    /**
     * Forwards each of the four callbacks to the wrapped listener and does nothing where that
     * listener is null.
     */
    final class AdListenerWrapper implements InneractiveInterstitialView.InneractiveInterstitialAdListener {

        /**
         * Null when the view had no listener set before wrapping.
         */
        private InneractiveInterstitialView.InneractiveInterstitialAdListener listener;

        private AdListenerWrapper(InneractiveInterstitialView.InneractiveInterstitialAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void adAvailable(final InneractiveInterstitialView inneractiveInterstitialView) {
            if (listener != null) {
                this.listener.adAvailable(inneractiveInterstitialView);
            }
        }

        @Override
        public void adFailed(Exception exception) {
            if (listener != null) {
                this.listener.adFailed(exception);
            }
        }

        @Override
        public void adLoadingStarted(InneractiveInterstitialView inneractiveInterstitialView) {
            if (listener != null) {
                this.listener.adLoadingStarted(inneractiveInterstitialView);
            }
        }

        @Override
        public void adLoadingFinished(InneractiveInterstitialView inneractiveInterstitialView) {
            if (listener != null) {
                this.listener.adLoadingFinished(inneractiveInterstitialView);
            }
        }
    }
}
