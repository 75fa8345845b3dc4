/*
 * Connector that can hold up to two Inneractive connectors, one per ad manager class found. A
 * resolver, chosen by whether the agent runs a production build, tries each ad manager class. A V6
 * connector is added for the primary class, and a V7 connector is added for the fallback class
 * once its SDK version passes a range check. Construction throws when neither class loads or when
 * the V7 version is out of range. Lifecycle calls go to every held connector, and descriptive
 * getters come from the first one.
 */
package com.dralatec.traceback.integrations.inneractive;

import android.content.Context;
import android.text.TextUtils;

import com.inneractive.api.ads.sdk.InneractiveAdManager;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

class InneractiveConnectorGroup extends DralatecConnector {
    /**
     * Subtracted from every char in decodeMessage after the offset is added.
     */
    private static int charShift = 8;

    /**
     * Never empty once construction returns, because an empty list ends in an exception, so the
     * getters' get(0) always has an element.
     */
    private List<InneractiveConnector> connectors;

    InneractiveConnectorGroup(Context context, IAgent agent) {
        super(context, agent);
        connectors = new ArrayList<InneractiveConnector>();

        // determine whether we are instantiating production classes or sandbox classes
        AdManagerResolver adManagerResolver;
        if (!getAgent().isProde()) {
            adManagerResolver = new SandboxAdManagerResolver();
        } else {
            adManagerResolver = new ProductionAdManagerResolver();
        }

        // each connector is added only if its ad manager class can be loaded
        boolean isPrimary = adManagerResolver.tryPrimaryClass();
        if (isPrimary) {
            // The V6 connector is added without a version check.
            connectors.add(new InneractiveV6Connector(context, agent));
        }

        boolean isFallback = adManagerResolver.tryFallbackClass();
        if (isFallback) {
            // When both classes load, this V7 connector is second, so the getters still report the
            // V6 connector.
            InneractiveV7Connector connector = new InneractiveV7Connector(context, agent);

            // check sdk version
            String sdkVersion = connector.getSdkVersion();
            // The range is inclusive: a version equal to the minimum or the maximum passes, and an
            // empty version always fails.
            if (TextUtils.isEmpty(sdkVersion)
                    || !(getAgent().versionCompare(sdkVersion, connector.getMinSdkVersion()) >= 0
                    && getAgent().versionCompare(sdkVersion, connector.getMaxSdkVersion()) <= 0)) {

                // sdk version isn't compatible
                throw new RuntimeException(connector.getConnectorName()
                        + decodeMessage(1, 30, "", 101, false).intern()
                        + connector.getSdkVersion()
                        + decodeMessage(30, 50, "", 104, true).intern()
                        + connector.getConnectorVersion());
            }
            // Added only after its version passed the check above.
            connectors.add(connector);
        }

        // Reached when neither ad manager class could be loaded, so the connector cannot be
        // created.
        if (!isPrimary && !isFallback) {
            throw new RuntimeException(decodeMessage(9, 24, "", 104, false).intern());
        }
    }

    // Shifts each char, rotates the result by the given amount and optionally reverses it.
    private static String decodeMessage(int rotation, int length, String encoded, int offset, boolean reverse) {
        // Each char is shifted by offset minus charShift; for example, with an offset of 104 the
        // net shift is 96.
        char[] source = encoded != null ? encoded.toCharArray() : null;
        char[] decoded = new char[length];
        for (int i = 0; i < length; i++) {
            decoded[i] = (char) (source[i] + offset);
            decoded[i] -= charShift;
        }

        // Left rotation: for length 5 and rotation 2, abcde becomes cdeab. The first two chars
        // move to the end and the rest move to the front.
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(decoded, 0, copy, 0, length);
            System.arraycopy(copy, 0, decoded, length - rotation, rotation);
            System.arraycopy(copy, rotation, decoded, 0, length - rotation);
        }

        // The reversal happens after the rotation, so cdeab would come out as baedc.
        if (reverse) {
            char[] reversed = new char[length];
            for (int i = 0; i < length; i++) {
                reversed[i] = decoded[length - i - 1];
            }
            return new String(reversed);
        }
        return new String(decoded);
    }

    /**
     * Loops and initializes all relevant connectors.
     */
    @Override
    public void initialize() throws UnsupportedEncodingException {
        // Connectors are initialized in list order, V6 before V7; an exception from one stops the
        // rest.
        for (DralatecConnector connector : connectors) {
            connector.initialize();
        }
    }

    /**
     * Loops and terminates all relevant connectors.
     */
    @Override
    public void shutdown() {
        for (DralatecConnector connector : connectors) {
            connector.shutdown();
        }
    }

    @Override
    public String getConnectorName() {
        // Every descriptive getter uses the first connector, which is V6 whenever the primary
        // class was loaded.
        return connectors.get(0)
                .getConnectorName();
    }

    @Override
    public String getConnectorDisplayName() {
        return connectors.get(0)
                .getConnectorDisplayName();
    }

    @Override
    public String getConnectorVersion() {
        return connectors.get(0)
                .getConnectorVersion();
    }

    @Override
    public String getSdkVersion() {
        return connectors.get(0)
                .getSdkVersion();
    }

    @Override
    public String getMinSdkVersion() {
        return connectors.get(0)
                .getMinSdkVersion();
    }

    @Override
    public String getMaxSdkVersion() {
        return connectors.get(0)
                .getMaxSdkVersion();
    }

    @Override
    public String getMinAgentVersion() {
        return connectors.get(0)
                .getMinAgentVersion();
    }

    static abstract class AdManagerResolver {
        /**
         * Used both for the bit permutation and as the multiplier in the XOR step of decodeString.
         */
        private static long decodeKey = -2631829425339400223L;

        private static String decodeString(String encodedText) {
            char[] buffer = encodedText != null ? encodedText.toCharArray() : null;
            // The permutation comes first; the XOR step then works on its output.
            char[] result = BitPermute.permuteByMask(decodeKey, buffer);
            // the first four chars seed the XOR for the rest
            for (int i = 4; i < result.length; i++) {
                // Chars 0 to 3 are never changed, so they stay valid seeds. The product with the
                // key is cast to char, so only its low 16 bits count.
                result[i] = (char) (result[i] ^ result[i % 4] ^ (i - 4) * decodeKey);
            }
            // The four seed chars are dropped from the result.
            return new String(result, 4, result.length - 4);
        }

        /**
         * Any Throwable counts as failure, including the NoClassDefFoundError that a class literal
         * throws when the SDK is absent.
         */
        private boolean tryPrimaryClass() {
            try {
                loadPrimaryClass();
                LogUtils.LogDebug(decodeString("")
                        .intern(), decodeString("")
                        .intern());
            } catch (Throwable e) {
                LogUtils.LogDebug(decodeString("")
                        .intern(), decodeString("")
                        .intern());
                return false;
            }
            return true;
        }

        /**
         * Same as tryPrimaryClass, but it keeps the result in a flag instead of returning from the
         * catch.
         */
        private boolean tryFallbackClass() {
            boolean couldLoad = true;
            try {
                loadFallbackClass();
                LogUtils.LogDebug(decodeString("")
                        .intern(), decodeString("")
                        .intern());
            } catch (Throwable e) {
                LogUtils.LogDebug(decodeString("")
                        .intern(), decodeString("")
                        .intern());
                couldLoad = false;
            }
            return couldLoad;
        }

        abstract Class loadPrimaryClass() throws ClassNotFoundException;

        abstract Class loadFallbackClass() throws ClassNotFoundException;
    }

    /**
     * Resolves both classes with class literals, so loading failures appear as errors caught by
     * the try methods.
     */
    static final class ProductionAdManagerResolver extends AdManagerResolver {
        @Override
        final Class loadPrimaryClass() throws ClassNotFoundException {
            return InneractiveAdManager.class;
        }

        @Override
        final Class loadFallbackClass() throws ClassNotFoundException {
            return com.fyber.inneractive.sdk.external.InneractiveAdManager.class;
        }
    }

    /**
     * Resolves both classes by name at run time, so a missing class surfaces as
     * ClassNotFoundException.
     */
    static final class SandboxAdManagerResolver extends AdManagerResolver {
        private static char kA = '\udbc6';
        private static char kB = '\uf3f7';
        private static char kC = '\u11c7';
        private static char kD = '\ub388';

        @Override
        final Class loadPrimaryClass() throws ClassNotFoundException {
            return Class.forName(decodeString("")
                    .intern());
        }

        @Override
        final Class loadFallbackClass() throws ClassNotFoundException {
            return Class.forName(decodeString("")
                    .intern());
        }

        /**
         * Decrypts the text in two-char blocks with TeaCipher and returns chars 1 through length,
         * using the count held in the first decoded char.
         */
        private static String decodeString(String encodedText) {
            char[] buffer = encodedText != null ? encodedText.toCharArray() : null;

            char[] result = new char[buffer.length];

            int count = 0;

            char[] data = new char[2];

            // decrypts the text two chars at a time
            while (count < buffer.length) {
                data[0] = buffer[count];
                data[1] = buffer[count + 1];

                TeaCipher.teaDecrypt(data, kA, kB, kC, kD);
                result[count] = data[0];

                result[count + 1] = data[1];

                count += 2;
            }

            // the first char holds the length of the text
            int length = result[0];
            return new String(result, 1, length);
        }
    }
}
