/*
 * Connector for the older Inneractive SDK, whose ad manager lives in com.inneractive.api.ads.sdk.
 * Its name, version and supported-range strings are decoded from int arrays, while the SDK version
 * comes from the ad manager. On initialize it runs the base setup and then adds trackers for
 * interstitials, views and the in-app browser.
 */
package com.dralatec.traceback.integrations.inneractive;

import android.content.Context;

import com.inneractive.api.ads.sdk.InneractiveAdManager;
import com.dralatec.traceback.IAgent;

public final class InneractiveV6Connector extends InneractiveConnector {
    /**
     * Cloned on every decode, so the original array is never passed to the cipher.
     */
    private static int[] cipherKey = {};

    public InneractiveV6Connector(Context context, IAgent agent) {
        super(context, agent);
    }

    // Deciphers the ints two at a time into four chars and keeps the first length chars
    private static String decodeString(int[] encrypted, int length) {
        char[] block = new char[4];
        // Twice the int count, matching two chars per int.
        char[] result = new char[(encrypted.length << 1)];
        int[] key = cipherKey.clone();
        int index = 0;
        while (index < encrypted.length) {
            block[0] = (char) (encrypted[index] >> 16);
            block[1] = (char) encrypted[index];
            block[2] = (char) (encrypted[index + 1] >> 16);
            block[3] = (char) encrypted[index + 1];
            BlowfishCipher.blowfishEncrypt(block, key, false);
            result[index << 1] = block[0];
            result[(index << 1) + 1] = block[1];
            result[(index << 1) + 2] = block[2];
            result[(index << 1) + 3] = block[3];
            index += 2;
        }
        return new String(result, 0, length);
    }

    @Override
    public final String getConnectorDisplayName() {
        return decodeString(new int[]{}, 11).intern();
    }

    @Override
    public final String getConnectorName() {
        return decodeString(new int[]{}, 11).intern();
    }

    @Override
    public final String getConnectorVersion() {
        return decodeString(new int[]{}, 5).intern();
    }

    @Override
    public final String getMaxSdkVersion() {
        return decodeString(new int[]{}, 5).intern();
    }

    @Override
    public final String getMinAgentVersion() {
        return decodeString(new int[]{}, 5).intern();
    }

    @Override
    public final String getMinSdkVersion() {
        return decodeString(new int[]{}, 5).intern();
    }

    @Override
    public final String getSdkVersion() {
        // Read from the SDK at run time, not decoded like the other values.
        return InneractiveAdManager.getVersion();
    }

    @Override
    public final void initialize() {
        // The base setup runs before any tracker is added.
        super.initialize();
        addAdListener(new InterstitialIntegration(this));
        addAdListener(new InneractiveViewTracker(this));
        addAdListener(new InneractiveBrowserTracker(this));
    }
}
