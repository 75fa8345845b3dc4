/*
 * Connector for the Inneractive SDK under com.fyber.inneractive.sdk. Its name, version and range
 * strings are decoded from int arrays in four-char blocks, and the SDK version is read from the ad
 * manager. Two static counters, shared by all instances and kept below 128, are updated by every
 * getter. In some getters their parity picks how many chars are decoded. On initialize it runs the
 * base setup and adds the full-screen state, web view and browser trackers.
 */
package com.dralatec.traceback.integrations.inneractive;

import android.content.Context;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.dralatec.traceback.IAgent;

/**
 * This is a Connector class for Inneractive Ad.
 */
public final class InneractiveV7Connector extends InneractiveConnector {

    /**
     * Both counters are static and are written by decodeString and by the getters, so the result
     * of each call depends on earlier calls.
     */
    private static int stateFlag = 0;
    private static int stateIndex4 = 1;
    private static int[] xorKeys = {};

    /**
     * This is Inneractive connector's starter.
     *
     * @param context application context
     * @param agent agent instance that uses this connector
     */
    public InneractiveV7Connector(Context context, IAgent agent) {
        super(context, agent);
    }

    private static String decodeString(int[] wordArray, int stringLength) {
        // Starting from stateIndex4 = 1, this sets stateFlag to 70, and the next step sets
        // stateIndex4 to 49.
        int state = stateIndex4 + 69;
        stateFlag = state % 128;

        char[] charBuffer = new char[4];

        // Each int gives two chars, so the buffer holds twice as many chars as there are ints.
        char[] result = new char[wordArray.length << 1];

        int[] key = xorKeys.clone();

        int qState = stateFlag + 107;
        stateIndex4 = qState % 128;
        int index = 0;

        // Each pass decodes two words into four characters
        while (index < wordArray.length) {
            // Each pass sets stateIndex4 to (stateFlag + 27) mod 128, which is 97 when stateFlag
            // is 70.
            int qState1 = stateFlag + 27;
            stateIndex4 = qState1 % 128;

            // The high 16 bits of each int come first, then the low 16 bits.
            charBuffer[0] = (char) (wordArray[index] >> 16);
            charBuffer[1] = (char) wordArray[index];
            charBuffer[2] = (char) (wordArray[index + 1] >> 16);
            charBuffer[3] = (char) wordArray[index + 1];

            BlowfishCipher.blowfishEncrypt(
                    charBuffer,
                    key,
                    false);

            result[index << 1] = charBuffer[0];
            result[(index << 1) + 1] = charBuffer[1];
            result[(index << 1) + 2] = charBuffer[2];
            result[(index << 1) + 3] = charBuffer[3];
            index += 2;
        }

        // Fill the target buffer with the decrypted string
        return new String(result, 0, stringLength);
    }

    /**
     * Gets Connector's name (for display only)
     *
     * @return connector display name
     */
    @Override
    public final String getConnectorDisplayName() {
        int state = stateFlag + 37;
        stateIndex4 = state % 128;
        // Both counters change around the decode, so a later getter starts from different values.
        String name = decodeString(new int[]{}, 11).intern();
        int state1 = stateIndex4 + 85;
        stateFlag = state1 % 128;
        return name;
    }

    /**
     * Gets Connector's name
     *
     * @return connector name
     */
    @Override
    public final String getConnectorName() {
        int state = stateIndex4 + 61;
        stateFlag = state % 128;
        String name = decodeString(new int[]{}, 11).intern();
        int state1 = stateFlag + 45;
        stateIndex4 = state1 % 128;
        if (state1 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return name;
    }

    /**
     * Gets Connector's version
     *
     * @return Connector version
     */
    @Override
    public final String getConnectorVersion() {
        int state = stateIndex4 + 21;
        stateFlag = state % 128;
        String version;
        // An odd counter sum decodes three chars and an even sum decodes five.
        if (state % 2 != 0) {
            version = decodeString(new int[]{}, 3).intern();
        } else {
            version = decodeString(new int[]{}, 5).intern();
        }
        int state1 = stateFlag + 49;
        stateIndex4 = state1 % 128;
        if (state1 % 2 == 0) {
            ((InneractiveV7Connector) null).superHashCode();
        }
        return version;
    }

    /**
     * Gets Connector's maximum Inneractive SDK version
     *
     * @return maximum Inneractive-SDK version
     */
    @Override
    public final String getMaxSdkVersion() {
        int state = stateIndex4 + 91;
        stateFlag = state % 128;
        String version;
        // The parity picks between a five-char and a three-char decode.
        if (state % 2 == 0) {
            version = decodeString(new int[]{}, 5).intern();
        } else {
            version = decodeString(new int[]{}, 3).intern();
        }
        return version;
    }

    /**
     * Gets Connector's minimum Agent version
     *
     * @return minimum agent version
     */
    @Override
    public final String getMinAgentVersion() {
        int state = stateFlag + 21;
        stateIndex4 = state % 128;
        String version;
        // The parity picks between a four-char and a five-char decode.
        if (state % 2 == 0) {
            version = decodeString(new int[]{}, 4).intern();
        } else {
            version = decodeString(new int[]{}, 5).intern();
        }
        int state1 = stateFlag + 83;
        stateIndex4 = state1 % 128;
        if (state1 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return version;
    }

    /**
     * Gets Connector's minimum Inneractive SDK version
     *
     * @return minimum Inneractive-SDK version
     */
    @Override
    public final String getMinSdkVersion() {
        int state = stateFlag + 51;
        stateIndex4 = state % 128;
        // Only the counters change around this decode; its length is always five.
        String version = decodeString(new int[]{}, 5).intern();
        int state1 = stateFlag + 21;
        stateIndex4 = state1 % 128;
        return version;
    }

    /**
     * Gets Connector's SDK version
     *
     * @return SDK version
     */
    @Override
    public final String getSdkVersion() {
        int state = stateFlag + 63;
        stateIndex4 = state % 128;
        String version;
        if (state % 2 == 0) {
            version = InneractiveAdManager.getVersion();
            int trap = 56 / 0;
        } else {
            // The version string comes from the ad manager at run time.
            version = InneractiveAdManager.getVersion();
        }
        return version;
    }

    @Override
    public final void initialize() {

        // The base setup runs before the three trackers are added.
        super.initialize();

        // Add Inneractive Ad Listeners
        addAdListener(new AdStateListener(this));
        addAdListener(new InneractiveWebViewTracker(this));
        addAdListener(new InneractiveBrowserEvents(this));
        int state = stateFlag + 107;
        stateIndex4 = state % 128;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
