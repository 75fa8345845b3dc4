/*
 * Plays the same connector role as AppLovinSdkConnector, but for the Upsight-mediated AppLovinSdk
 * class. Every descriptor string comes from decodeString, which copies a slice of this class's
 * keyTable described by params (start, length, shift, rotation). It optionally expands the slice
 * through a bit mask, rotates it left, optionally reverses it and finally subtracts the shift.
 * getSdkVersion reads a static field by reflection and yields null on any exception, with no
 * fallback. initialize runs base setup, then registers an UpsightAppLovinAdListener.
 */
package com.dralatec.traceback.integrations.applovin;

import android.content.Context;

import com.dralatec.traceback.IAgent;
import com.upsight.mediation.al.sdk.AppLovinSdk;

import java.io.UnsupportedEncodingException;

final class UpsightAppLovinConnector extends AppLovinConnectorBase {
    private static char[] keyTable = {};

    UpsightAppLovinConnector(Context context, IAgent agent) {
        super(context, agent);
    }

    // Rebuilds a string from a slice of the key table: bit expansion, rotation,
    // optional reversal and a final shift, as described by params.
    private static String decodeString(int[] params, String mask, boolean reverse) {
        try {
            // Each mask byte acts as a per-position bit; a byte equal to 1 adds one at that
            // position.
            byte[] bits = mask != null ? mask.getBytes("") : null;
            int start = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] slice = new char[length];
            System.arraycopy(keyTable, start, slice, 0, length);
            char[] decoded;
            if (bits != null) {
                decoded = new char[length];
                char previous = 0;
                for (int i = 0; i < length; i++) {
                    if (bits[i] == 1) {
                        // Each output char is twice the slice char plus the bit, minus the
                        // previous output char, so decoding chains left to right; slice chars 5
                        // and 8 with bits 1,0 give 11, then 16-11=5.
                        decoded[i] = (char) ((slice[i] << 1) + 1 - previous);
                    } else {
                        decoded[i] = (char) ((slice[i] << 1) - previous);
                    }
                    previous = decoded[i];
                }
            } else {
                decoded = slice;
            }
            // Rotates left by rotation places; with length 5 and rotation 2, ABCDE becomes CDEAB.
            // rotation must not exceed length.
            if (rotation > 0) {
                char[] tmp = new char[length];
                System.arraycopy(decoded, 0, tmp, 0, length);
                System.arraycopy(tmp, 0, decoded, length - rotation, rotation);
                System.arraycopy(tmp, rotation, decoded, 0, length - rotation);
            }
            char[] result;
            if (reverse) {
                result = new char[length];
                for (int i = 0; i < length; i++) {
                    result[i] = decoded[length - i - 1];
                }
            } else {
                result = decoded;
            }
            // params[2] is the same value as shift; it is applied after reversal, and char
            // subtraction wraps below zero.
            if (shift > 0) {
                for (int i = 0; i < length; i++) {
                    result[i] -= params[2];
                }
            }
            return new String(result);
        } catch (Throwable thrown) {
            // The original throwable, including a checked UnsupportedEncodingException from
            // getBytes, propagates unchanged even though decodeString declares none.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final String getConnectorName() {
        return decodeString(new int[]{}, "", true).intern();
    }

    @Override
    public final String getConnectorDisplayName() {
        return decodeString(new int[]{}, "", true).intern();
    }

    @Override
    public final String getConnectorVersion() {
        return decodeString(new int[]{}, "", true).intern();
    }

    @Override
    public final String getMinAgentVersion() {
        return decodeString(new int[]{}, "", true).intern();
    }

    @Override
    public final String getSdkVersion() {
        String version = null;
        try {
            // version stays null if the field lookup, the static read or the cast fails.
            version = (String) AppLovinSdk.class
                    .getDeclaredField(decodeString(new int[]{}, "", false).intern())
                    .get(null);
        } catch (Exception e) {
            return version;
        }

        return version;
    }

    @Override
    public final String getMinSdkVersion() {
        return decodeString(new int[]{}, "", false).intern();
    }

    @Override
    public final String getMaxSdkVersion() {
        return decodeString(new int[]{}, "", true).intern();
    }

    @Override
    public final void initialize() throws UnsupportedEncodingException {
        // Base setup runs before the listener is added.
        super.initialize();
        addAdListener(new UpsightAppLovinAdListener(this));
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable is thrown as-is; the RuntimeException return
        // type lets callers write throw sneakyThrow(...), and the method never returns.
        throw (T) thrown;
    }
}
