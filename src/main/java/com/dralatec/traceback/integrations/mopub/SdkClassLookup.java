/*
 * Detects at runtime whether each of five ad SDK classes can be loaded, and logs the outcome of
 * each check. createLookup picks one of two strategies: one names the classes as class literals,
 * and the other resolves them with Class.forName from encoded names. Each check method calls the
 * matching abstract getter inside a try, writes a debug message through LogUtils.LogDebug with
 * text built by decodeChars, and returns false whenever the getter or the logging throws. Static
 * counters in the outer and nested classes are read and rewritten on every call, so all instances
 * share that state.
 */
package com.dralatec.traceback.integrations.mopub;

import com.mopub.mobileads.HtmlBannerWebView;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.nativeads.MediaLayout;
import com.mopub.nativeads.NativeAd;
import com.dralatec.traceback.LogUtils;

/**
 * Base for the two lookup strategies. The check methods are final, so subclasses change only how
 * each Class object is obtained.
 */
abstract class SdkClassLookup {

    // Counters updated on every call; certain parities end in a deliberate exception.
    private static int seedA = 0;
    private static int seedB = 1;
    /**
     * Multiplied by the character index in decodeChars. The long product is narrowed back to char,
     * so only its low 16 bits affect the output.
     */
    private static long xorKey = 3597660298533226961L;
    /**
     * Source of encoded message characters. decodeChars reads indices start to start + length - 1,
     * so every caller's start + length must stay within this array or the read throws
     * ArrayIndexOutOfBoundsException.
     */
    private static char[] encodedChars = {};

    /**
     * Returns a new lookup on each call. The byte argument carries no value and only selects the
     * package-visible constructor instead of the private one.
     */
    static SdkClassLookup createLookup(boolean directLinking) {
        int counter = seedA + 63;
        seedB = counter % 128;
        if (counter % 2 == 0) {
        }
        SdkClassLookup lookup;
        // With the direct strategy the SDK classes must be present at compile time. If one is
        // missing at runtime, that only shows when a getter evaluates its literal, and the check
        // methods catch it as a Throwable.
        if (directLinking) {
            lookup = new DirectClassLookup((byte) 0);
        } else {
            lookup = new ReflectiveClassLookup((byte) 0);
            int parity = seedA + 41;
            seedB = parity % 128;
            if (parity % 2 == 0) {
                int trap = 59 / 0;
            }
        }
        return lookup;
    }

    /**
     * Builds a string of length chars, where each char is encodedChars[start + i] XOR (i * xorKey)
     * XOR key, narrowed to char.
     */
    private static String decodeChars(char key, int start, int length) {
        int i = 1;
        char[] charArray;
        seedB = (seedA + 17) % 128;
        if ((seedA + 17) % 128 % 2 == 0) {
            charArray = new char[length];
        } else {
            charArray = new char[length];
            i = 0;
        }
        while (i < length) {
            // Example: at i = 1 with start 30, the char is encodedChars[31] ^ xorKey ^ key, cut to
            // its low 16 bits.
            charArray[i] = (char) (encodedChars[start + i] ^ i * xorKey ^ key);
            i++;
            seedB = (seedA + 63) % 128;
            if ((seedA + 63) % 128 % 2 != 0) {
            }
        }
        // Callers intern the result, so repeated decodes of the same slice share one String
        // instance.
        String aux = new String(charArray);
        seedA = (seedB + 41) % 128;
        if ((seedB + 41) % 128 % 2 != 0) {
            ((SdkClassLookup) null).superHashCode();
        }
        return aux;
    }

    /**
     * The success message is logged only after the getter returns. If the getter throws, that log
     * is skipped and control goes straight to the catch.
     */
    final boolean checkInterstitial() {
        boolean found = true;
        int counter = seedA + 9;
        seedB = counter % 128;
        try {
            if (counter % 2 != 0) {
                getInterstitialClass();
                LogUtils.LogDebug(decodeChars('\uadd0', 0, 30).intern(), decodeChars('\u8a1c', 30, 28).intern());
            } else {
                getInterstitialClass();
                LogUtils.LogDebug(decodeChars('\uadd0', 1, 9).intern(), decodeChars('\u8a1c', 110, 46).intern());
                found = false;
            }
        } catch (Throwable e) {
            // Catching Throwable instead of ClassNotFoundException also covers
            // NoClassDefFoundError from the direct lookup and any error raised while decoding the
            // log text.
            LogUtils.LogDebug(decodeChars('\uadd0', 0, 30).intern(), decodeChars('\u041f', 58, 33).intern());
            found = false;
        }
        return found;
    }

    /**
     * found starts false, so the early return in the catch reports false. It becomes true only
     * after the success log has finished.
     */
    final boolean checkRewardedVideo() {
        boolean found = false;
        int counter = seedB + 29;
        seedA = counter % 128;
        try {
            if (counter % 2 == 0) {
                getRewardedVideoClass();
                LogUtils.LogDebug(decodeChars('\uadd0', 0, 30).intern(), decodeChars('\0', 91, 30).intern());
                found = true;
            } else {
                getRewardedVideoClass();
                LogUtils.LogDebug(decodeChars('\uadd0', 0, 72).intern(), decodeChars('\0', 82, 87).intern());
            }
        } catch (Throwable e) {
            LogUtils.LogDebug(decodeChars('\uadd0', 0, 30).intern(), decodeChars('\u8147', 121, 35).intern());
            return found;
        }
        int tail = seedA + 3;
        seedB = tail % 128;
        if (tail % 2 == 0) {
        }
        return found;
    }

    /**
     * Here found starts true, and the catch returns false explicitly instead of relying on the
     * variable.
     */
    final boolean checkHtmlBanner() {
        boolean found = true;
        int counter = seedB + 75;
        seedA = counter % 128;
        if (counter % 2 != 0) {
        }
        try {
            getHtmlBannerClass();
            LogUtils.LogDebug(decodeChars('\uadd0', 0, 30).intern(), decodeChars('\0', 156, 22).intern());
        } catch (Throwable e) {
            LogUtils.LogDebug(decodeChars('\uadd0', 0, 30).intern(), decodeChars('\0', 178, 27).intern());
            return false;
        }
        int tail = seedB + 125;
        seedA = tail % 128;
        if (tail % 2 != 0) {
            int trap = 44 / 0;
        }
        return found;
    }

    /**
     * found is set true only after the try completes, so a throw from getNativeAdClass or from the
     * logging call leaves the result false.
     */
    final boolean checkNativeAd() {
        boolean found = false;
        int counter = seedB + 27;
        seedA = counter % 128;
        if (counter % 2 != 0) {
        }
        try {
            getNativeAdClass();
            LogUtils.LogDebug(decodeChars('\uadd0', 0, 30).intern(), decodeChars('\0', 205, 22).intern());
        } catch (Throwable e) {
            LogUtils.LogDebug(decodeChars('\uadd0', 0, 30).intern(), decodeChars('\u00e0', 227, 27).intern());
            return found;
        }
        found = true;
        int tail = seedB + 99;
        seedA = tail % 128;
        if (tail % 2 != 0) {
        }
        return found;
    }

    /**
     * found has no initial value. Each try branch assigns it and the catch returns directly, which
     * satisfies Java's definite-assignment rule for the final return.
     */
    final boolean checkMediaLayout() {
        int counter = seedA + 119;
        seedB = counter % 128;
        boolean found;
        try {
            if (counter % 2 == 0) {
                getMediaLayoutClass();
                LogUtils.LogDebug(decodeChars('\uadd0', 1, 63).intern(), decodeChars('\u2672', 18237, 22).intern());
                found = false;
            } else {
                getMediaLayoutClass();
                LogUtils.LogDebug(decodeChars('\uadd0', 0, 30).intern(), decodeChars('\u2672', 254, 30).intern());
                found = true;
            }
        } catch (Throwable e) {
            LogUtils.LogDebug(decodeChars('\uadd0', 0, 30).intern(), decodeChars('\udd84', 284, 34).intern());
            return false;
        }
        int tail = seedB + 59;
        seedA = tail % 128;
        if (tail % 2 != 0) {
            int trap = 45 / 0;
        }
        return found;
    }

    /**
     * Each getter returns the Class for one SDK type. An implementation may throw
     * ClassNotFoundException when the name cannot be resolved, and the matching check method turns
     * that into false.
     */
    abstract Class getInterstitialClass() throws ClassNotFoundException;

    abstract Class getRewardedVideoClass() throws ClassNotFoundException;

    abstract Class getHtmlBannerClass() throws ClassNotFoundException;

    abstract Class getNativeAdClass() throws ClassNotFoundException;

    abstract Class getMediaLayoutClass() throws ClassNotFoundException;

    // Resolves the SDK classes by name at runtime.
    static final class ReflectiveClassLookup extends SdkClassLookup {
        /**
         * These counters are separate from the outer class's counters and are shared by every
         * ReflectiveClassLookup call.
         */
        private static int seedB2 = 0;
        private static int seedA2 = 1;
        /**
         * Passed to CipherMath.transform, and also multiplied by the position in the second pass
         * of decodeName.
         */
        private static long nameKey = 760362543391092750L;

        private ReflectiveClassLookup() {
        }

        ReflectiveClassLookup(byte marker) {
            this();
        }

        /**
         * Decodes in two stages. CipherMath.transform runs first; then the first four resulting
         * chars act as a repeating key for the rest, and only the chars after that prefix are
         * returned.
         */
        private static String decodeName(String encoded) {
            seedB2 = (seedA2 + 83) % 128;
            if ((seedA2 + 83) % 128 % 2 != 0) {
            }
            // The null check only avoids calling toCharArray on null; otherwise transform receives
            // the input's chars.
            char[] transformationResult = CipherMath.transform(nameKey, encoded != null ? encoded.toCharArray() : null);
            int i = 4;
            while (i < transformationResult.length) {
                seedA2 = (seedB2 + 55) % 128;
                if ((seedB2 + 55) % 128 % 2 == 0) {
                }
                // Example: at i = 6 the char is XORed with result[2] and with 2 * nameKey. Indices
                // below 4 are never rewritten, so the key prefix stays intact for every later
                // position.
                transformationResult[i] = (char) (transformationResult[i] ^ transformationResult[i % 4] ^ (i - 4) * nameKey);
                i++;
            }
            // Drops the four key chars. A result shorter than four chars would make the count
            // negative, and the String constructor would throw.
            return new String(transformationResult, 4, transformationResult.length - 4);
        }

        @Override
        protected final Class getInterstitialClass() throws ClassNotFoundException {
            int counter = seedB2 + 79;
            seedA2 = counter % 128;
            Class lookedUp;
            if (counter % 2 == 0) {
                // The one-argument Class.forName loads and initializes the class through the
                // caller's class loader, so the SDK class's static initializers run here.
                lookedUp = Class.forName(decodeName("").intern());
                int length = ((Object[]) null).length;
            } else {
                lookedUp = Class.forName(decodeName("").intern());
            }
            return lookedUp;
        }

        @Override
        protected final Class getRewardedVideoClass() throws ClassNotFoundException {
            int counter = seedB2 + 15;
            seedA2 = counter % 128;
            if (counter % 2 == 0) {
            }
            Class lookedUp = Class.forName(decodeName("").intern());
            int tail = seedA2 + 9;
            seedB2 = tail % 128;
            if (tail % 2 != 0) {
            }
            return lookedUp;
        }

        @Override
        protected final Class getHtmlBannerClass() throws ClassNotFoundException {
            int counter = seedB2 + 115;
            seedA2 = counter % 128;
            if (counter % 2 == 0) {
            }
            Class lookedUp = Class.forName(decodeName("").intern());
            int tail = seedB2 + 83;
            seedA2 = tail % 128;
            if (tail % 2 == 0) {
                int trap = 54 / 0;
            }
            return lookedUp;
        }

        @Override
        protected final Class getNativeAdClass() throws ClassNotFoundException {
            int counter = seedB2 + 105;
            seedA2 = counter % 128;
            if (counter % 2 == 0) {
            }
            Class lookedUp = Class.forName(decodeName("").intern());
            int tail = seedB2 + 123;
            seedA2 = tail % 128;
            if (tail % 2 == 0) {
                ((ReflectiveClassLookup) null).superHashCode();
            }
            return lookedUp;
        }

        @Override
        protected final Class getMediaLayoutClass() throws ClassNotFoundException {
            int counter = seedB2 + 89;
            seedA2 = counter % 128;
            Class lookedUp;
            if (counter % 2 != 0) {
                lookedUp = Class.forName(decodeName("").intern());
            } else {
                lookedUp = Class.forName(decodeName("").intern());
                int trap = 45 / 0;
            }
            int tail = seedA2 + 117;
            seedB2 = tail % 128;
            if (tail % 2 != 0) {
                int trap = 84 / 0;
            }
            return lookedUp;
        }

        private int superHashCode() {
            return super.hashCode();
        }
    }

    // Refers to the SDK classes directly.
    static final class DirectClassLookup extends SdkClassLookup {
        private DirectClassLookup() {
        }

        DirectClassLookup(byte marker) {
            this();
        }

        /**
         * A class literal needs no reflection. If the SDK is absent at runtime, evaluating it
         * throws NoClassDefFoundError rather than ClassNotFoundException.
         */
        @Override
        protected final Class getInterstitialClass() {
            return MoPubInterstitial.class;
        }

        @Override
        protected final Class getRewardedVideoClass() {
            return MoPubRewardedVideos.class;
        }

        @Override
        protected final Class getHtmlBannerClass() {
            return HtmlBannerWebView.class;
        }

        @Override
        protected final Class getNativeAdClass() {
            return NativeAd.class;
        }

        @Override
        protected final Class getMediaLayoutClass() {
            return MediaLayout.class;
        }
    }

    /**
     * Calls Object's identity-based hashCode through super, so any hashCode override in a subclass
     * is bypassed.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
