package com.dralatec.traceback.integrations.facebook;

import com.facebook.ads.NativeAdListener;
import com.dralatec.traceback.LogUtils;

/**
 * Supplies the Facebook ads listener class, either referenced directly or loaded by name.
 */
abstract class ListenerClassProvider {

    private static long decodeKey = 7531864284640093035L;

    /**
     * @return  A provider of listener classes for this build.
     */
    static ListenerClassProvider createProvider(boolean isNativeBuild) {
        if (isNativeBuild) {
            return new NativeAdListenerClassProvider();
        } else {
            return new ReflectiveClassProvider();
        }
    }

    private static String decodeString(String encoded) {
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        char[] decoded = CharDecoder.decode(decodeKey, chars);
        // The first four chars are a seed and are not part of the result.
        for (int i = 4; i < decoded.length; i++) {
            decoded[i] = (char) (decoded[i] ^ decoded[i % 4] ^ (i - 4) * decodeKey);
        }
        return new String(decoded, 4, decoded.length - 4);
    }

    /**
     * We use this method to get a class of the appropriate listener type.
     *
     * @return The class for the AdListener.
     */
    abstract Class loadListenerClass() throws ClassNotFoundException;

    /**
     * @return  True if the appropriate class can be loaded with the correct listener type,
     * false otherwise.
     */
    final boolean isAvailable() {
        try {
            loadListenerClass();
            LogUtils.LogDebug(decodeString("").intern(),
                    decodeString("").intern());
        } catch (Throwable ignored) {
            LogUtils.LogDebug(decodeString("").intern(),
                    decodeString("").intern());
            return false;
        }

        return true;
    }

    /**
     * Loads the listener class by name at runtime.
     */
    static final class ReflectiveClassProvider extends ListenerClassProvider {

        private static int charOffset = 6;

        private ReflectiveClassProvider() {
        }

        private static String decodeString(String encoded, boolean reverse, int length, int shift, int rotation) {
            char[] chars = encoded != null ? encoded.toCharArray() : null;
            char[] result = new char[length];
            for (int i = 0; i < length; i++) {
                result[i] = (char) (chars[i] + shift);
                result[i] -= charOffset;
            }

            // Rotate the chars left by the given amount.
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(result, 0, copy, 0, length);
                System.arraycopy(copy, 0, result, length - rotation, rotation);
                System.arraycopy(copy, rotation, result, 0, length - rotation);
            }

            if (reverse) {
                char[] reversed = new char[length];
                for (int i = 0; i < length; i++) {
                    reversed[i] = result[length - i - 1];
                }
                result = reversed;
            }

            return new String(result);
        }

        @Override
        final Class loadListenerClass() throws ClassNotFoundException {
            return Class.forName(decodeString("", false, 33, 103, 20).intern());
        }
    }

    /**
     * References the native ad listener class directly.
     */
    static final class NativeAdListenerClassProvider extends ListenerClassProvider {

        private NativeAdListenerClassProvider() {
        }

        @Override
        final Class loadListenerClass() {
            return NativeAdListener.class;
        }
    }
}
