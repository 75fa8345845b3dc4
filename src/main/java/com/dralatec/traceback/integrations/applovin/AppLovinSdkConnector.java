/*
 * Describes the AppLovin SDK to the connector framework: name, display name, connector version,
 * minimum agent version and supported SDK range each come from decodeChars at a fixed offset and
 * length. The slices sit back to back in this class's own keyTable, separate from the private one
 * in the base class, covering 0-7, 8-15, 16-20, 21-27, 28-39, 40-44, 45-49 and 50-54.
 * getSdkVersion reads a static field of AppLovinSdk by reflection, then falls back to the agent's
 * getFirstString, then to null. initialize runs base setup before registering an
 * AppLovinAdListener.
 */
package com.dralatec.traceback.integrations.applovin;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.dralatec.traceback.IAgent;

import java.io.UnsupportedEncodingException;

final class AppLovinSdkConnector extends AppLovinConnectorBase {
    /**
     * Multiplied by each char position, so every position gets a different XOR mask.
     */
    private static long keyMultiplier = 7192121570031794955L;
    private static char[] keyTable = {};

    AppLovinSdkConnector(Context context, IAgent agent) {
        super(context, agent);
    }

    // XORs a slice of the key table with a position-dependent value and the given key.
    private static String decodeChars(int length, char key, int offset) {
        char[] out = new char[length];
        for (int i = 0; i < length; i++) {
            // XOR binds looser than *, so this is table ^ (i*keyMultiplier) ^ key; the long result
            // is narrowed to int and then to char, keeping the low 16 bits. offset+length must
            // stay within keyTable.
            out[i] = (char) (int) (keyTable[offset + i] ^ i * keyMultiplier ^ key);
        }
        return new String(out);
    }

    @Override
    public final String getConnectorName() {
        return decodeChars(
                        8,
                        (char) 62835,
                        0
                ).intern();
    }

    @Override
    public final String getConnectorDisplayName() {
        return decodeChars(
                        8,
                        (char) 39159,
                        8
                ).intern();
    }

    @Override
    public final String getConnectorVersion() {
        return decodeChars(
                        5,
                        (char) 3155,
                        16
                ).intern();
    }

    @Override
    public final String getMinAgentVersion() {
        return decodeChars(
                        5,
                        (char) 10054,
                        40
                ).intern();
    }

    @Override
    public final String getSdkVersion() {
        try {
            // getDeclaredField throws if the field is absent, and get(null) needs a static field;
            // any exception moves on to the fallback.
            return (String)
                    AppLovinSdk.class
                            .getDeclaredField(
                                    decodeChars(
                                            7,
                                            (char) 53206,
                                            21
                                    ).intern()
                            )
                            .get(null);
        } catch (Exception e) {
            try {
                // The second attempt asks the agent for a string from AppLovinSdk using a name
                // decoded with key 0, so only the position mask applies; if this throws too, the
                // method returns null.
                return getAgent()
                        .getFirstString(
                                AppLovinSdk.class,
                                decodeChars(12,
                                        (char) 0,
                                        28).intern()
                        );
            } catch (Exception e1) {
            }
        }

        return null;
    }

    @Override
    public final String getMinSdkVersion() {
        return decodeChars(
                        5,
                        (char) 60828,
                        45
                ).intern();
    }

    @Override
    public final String getMaxSdkVersion() {
        return decodeChars(
                        5,
                        (char) 1254,
                        50
                ).intern();
    }

    @Override
    public final void initialize() throws UnsupportedEncodingException {
        // Base initialization runs first, so the listener is registered only after loadWebViewJs
        // has been called.
        super.initialize();
        addAdListener(new AppLovinAdListener(this));
    }
}
