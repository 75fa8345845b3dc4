/*
 * Runs on its own thread, started by TenjinReporter.sendReports, and sends one request through
 * HttpClient. The address is a fixed prefix followed by owner.buildQuery(params). Only a 2xx
 * response body is parsed as a JSON object into a String map and passed to notifyListener; a null
 * response or any other status ends the task with nothing reported.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.SafeRunnable;

import java.util.Map;

import org.json.JSONObject;

final class ReportUploader extends SafeRunnable {

    private TenjinReporter owner;
    private AttributionListener listener;
    private Map params;
    private String payload;

    ReportUploader(TenjinReporter owner, Map params, AttributionListener listener, String payload) {
        this.owner = owner;
        this.params = params;
        this.listener = listener;
        this.payload = payload;
    }
    private static long xorKey = -684069849474895016L;

    // the first char is the key for the rest
    private static String decryptString(final String encodedValue) {

        char[] charArray = encodedValue == null ? null :
                encodedValue.toCharArray();

        // Char i (from 1) is XORed with i * initialKey and with xorKey, and the cast keeps only
        // the low 16 bits, so the result is one char shorter than the input.
        char initialKey = charArray[0];
        char [] decodedArray = new char[charArray.length - 1];
        for(int charIt = 1;charIt < charArray.length;charIt++) {
            decodedArray[charIt - 1] = (char) (charArray[charIt] ^ charIt * initialKey ^ xorKey);
        }

        return new String(decodedArray);
    }
    @Override
    public final void safeRun() throws Exception {
        // buildQuery URI-encodes every key and value, so only the prefix contributes unescaped
        // characters.
        HttpResponse response = HttpClient.execute(decryptString("").intern() + owner.buildQuery(params));
        if (null != response) {
            // The two nested checks accept exactly 200 to 299: 204 passes, 302 fails the second
            // check.
            if (response.getStatus().getCode() >= 200) {
                if (response.getStatus().getCode() <= 299) {
                    // A body that is not a JSON object makes the JSONObject constructor throw out
                    // of safeRun.
                    final Map<String, String> jsonParams =
                            JsonUtils.toStringMap(new JSONObject(response.getBody()));
                    owner.notifyListener(jsonParams, listener, payload);
                }
            }
        }
    }
}
