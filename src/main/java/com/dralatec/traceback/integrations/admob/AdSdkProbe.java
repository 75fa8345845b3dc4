/*
 * Checks whether the AdMob SDK classes can be loaded at runtime by having a subclass produce an ad
 * class and treating any failure as "not available". create picks the strategy: the production
 * probe references UnifiedNativeAdView directly, and the other resolves a class by name through
 * Class.forName. checkAvailable logs both outcomes with strings built by the private decode
 * helper.
 */
package com.dralatec.traceback.integrations.admob;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.dralatec.traceback.LogUtils;

abstract class AdSdkProbe {
    private static long xorKey = 293121364963942880L;

    /**
     * Catches Throwable rather than just ClassNotFoundException, so a NoClassDefFoundError from
     * the direct class reference also counts as unavailable instead of crashing.
     */
    final boolean checkAvailable() {
        try {
            loadAdClass();
            LogUtils.LogDebug(decode("").intern(),
                    decode("").intern());
            return true;
        } catch (Throwable t) {
            LogUtils.LogDebug(decode("").intern(),
                    decode("").intern());
            return false;
        }
    }

    /**
     * Either returns the class or throws; checkAvailable only needs the call to complete.
     */
    abstract Class loadAdClass() throws ClassNotFoundException;

    static AdSdkProbe create(boolean production) {
        AdSdkProbe sdkProbe;
        if (production) {
            sdkProbe = new UnifiedNativeProbe();
        } else {
            sdkProbe = new ClassLookupProbe();
        }
        return sdkProbe;
    }

    // The first four transformed chars key the rest of the string.
    private static String decode(String encoded) {
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        // CharArrayCipher.transform is run with the outer xorKey before the per-char pass below.
        char[] decoded = CharArrayCipher.transform(xorKey, chars);
        // Each char from index 4 on is XORed with one of the first four chars and with (index - 4)
        // * xorKey. For example, index 5 uses decoded[1] and 1 * xorKey, and index 8 wraps back to
        // decoded[0] with 4 * xorKey.
        for (int index = 4; index < decoded.length; index++) {
            decoded[index] = (char) (decoded[index] ^ decoded[index % 4] ^ (index - 4) * xorKey);
        }
        // The four key chars are dropped, so the result is four chars shorter than the input.
        return new String(decoded, 4, decoded.length - 4);
    }

    /**
     * References {@code UnifiedNativeAdView} directly; this fails when the class is not on the classpath.
     */
    static final class UnifiedNativeProbe extends AdSdkProbe {
        private UnifiedNativeProbe() {}

        @Override
        final Class loadAdClass() {
            // Returning the class literal forces the class to be resolved, so a missing SDK fails
            // here.
            return UnifiedNativeAdView.class;
        }
    }

    /**
     * Looks the ad class up by its encoded name.
     */
    static final class ClassLookupProbe extends AdSdkProbe {
        /**
         * Separate from the outer xorKey and used only by this class's decode.
         */
        private static long xorKey = -5638775984821992285L;

        private ClassLookupProbe() {}

        // Decodes data with a four-char round state that is advanced for every char.
        private static String decode(String data, String seed, int shift, String state, char key) {
            char[] stateChars = state != null ? state.toCharArray() : null;
            char[] seedChars = seed != null ? seed.toCharArray() : null;
            char[] dataChars = data != null ? data.toCharArray() : null;
            // round and step are mutated by BlockMixer.mixBlock, so the copies leave the input
            // arrays unchanged.
            char[] round = stateChars.clone();
            char[] step = seedChars.clone();
            round[0] ^= key;
            step[2] += (char) shift;
            int length = dataChars.length;
            char[] result = new char[length];
            for (int index = 0; index < length; index++) {
                BlockMixer.mixBlock(round, step, index);
                // The output char at index i uses round[(i + 3) % 4], read after mixing. Index 0
                // reads round[3], and index 1 reads round[0].
                result[index] = (char) (dataChars[index] ^ round[(index + 3) % 4] ^ xorKey);
            }
            return new String(result);
        }

        @Override
        final Class loadAdClass() throws ClassNotFoundException {
            // A ClassNotFoundException from Class.forName propagates to checkAvailable.
            return Class.forName(decode("", "", 0, "", '\ua1bb').intern());
        }
    }
}
