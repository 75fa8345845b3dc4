/*
 * Finishes the retry chain by watching the TenjinSDK instance held by a RetryReporter for a
 * String-valued map that contains the attribution key. When the key appears, it logs and passes a
 * copy of that map, with the listener and payload, to TenjinReporter.notifyListener. Until then it
 * reposts itself every 5000 ms on the reporter's handler, with no limit on repeats.
 */
package com.dralatec.traceback.internal;

import android.util.Log;

import com.dralatec.traceback.SafeRunnable;

import java.util.HashMap;
import java.util.Map;

final class ReportSender extends SafeRunnable {

    /**
     * Supplies the sdk, listener, payload and owner that each run reads; none of them changes
     * between runs.
     */
    private RetryReporter retry;

    ReportSender(RetryReporter retry) {
        this.retry = retry;
    }
    private static int seedKey = -764879258;
    /**
     * Each output char is the input char XORed with keyArray[(i + 3) % 4] and with seedKey;
     * BlockMixer.mixBlocks rewrites the working key arrays in place for each index i before that
     * char is taken.
     */
    private static String decryptString(final String input, final String mixKey, final String encodedValue, final int keyOffset, final char key) {
        char[] charArray = encodedValue == null ? null :
                encodedValue.toCharArray();
        char[] keyArray1 = mixKey != null ? mixKey.toCharArray() : null;
        char[] inputArray = input != null ? input.toCharArray() : null;
        char[] keyArray = charArray.clone();
        char[] mixArray = keyArray1.clone();
        keyArray[0] ^= key;
        mixArray[2] += (char) keyOffset;

        char[] decodedArray = new char[inputArray.length];
        for(int charIt = 0; charIt < inputArray.length; charIt++) {
            BlockMixer.mixBlocks(keyArray, mixArray, charIt);
            decodedArray[charIt] = (char) ((long) (inputArray[charIt] ^ keyArray[(charIt + 3) % 4]) ^ seedKey);
        }
        return new String(decodedArray);
    }
    @Override
    public final void safeRun() {
        // The copy is the map notifyListener later adds its flag to, so the SDK's own map stays as
        // it was.
        Map<String, String> map = new HashMap<>(TenjinReporter.findMapFields(retry.sdk, String.class));
        boolean attributionFound = TenjinReporter.hasAttributionKeys(map);

        if (attributionFound) {
            Log.d(decryptString("",
                    "",
                    "",
                    0,
                    '\0').intern(),
                    decryptString("",
                    "",
                    "",
                    0,
                    '\0').intern());
            TenjinReporter.notifyListener(map,
                    retry.listener,
                    retry.payload);
        }
        else {
            // The same instance is reposted, so polling continues until the key shows up.
            TenjinReporter.getHandler(retry.owner).postDelayed(this, 5000);
        }
    }
}
