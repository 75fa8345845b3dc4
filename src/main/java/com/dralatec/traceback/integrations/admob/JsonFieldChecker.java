/*
 * Accepts a reflected field only when it is declared as JSONObject, holds a non-null value, and
 * that object has a non-empty string under a key produced by decode. findJsonField uses it to pick
 * the ad JSON out of a native ad view.
 */
package com.dralatec.traceback.integrations.admob;

import android.text.TextUtils;

import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;

import org.json.JSONObject;

final class JsonFieldChecker implements ObjectFieldChecker {
    /**
     * XORed into every character that decode produces.
     */
    private static int sKey = 1156544069;
    private AdMobNativeIntegration outer;

    JsonFieldChecker(AdMobNativeIntegration integration) {
        this.outer = integration;
    }

    private static String decode(String input, String name, int key, String secret, char cipherKey) {
        char[] data = secret != null ? secret.toCharArray() : null;
        char[] nameArray = name != null ? name.toCharArray() : null;
        char[] inputArray = input != null ? input.toCharArray() : null;

        // Works on copies of the secret and name arrays and changes one char of each. Before each
        // output char, BlockMixer updates the secret copy; the output is the input char XORed with
        // slot (i+3) mod 4 of that copy and with sKey, so i equal to 0 reads slot 3.
        char[] clone1 = data.clone();
        char[] clone2 = nameArray.clone();

        clone1[0] =  (char) (clone1[0] ^ cipherKey);
        clone2[2] =  (char) (clone2[2] + key);

        int length = inputArray.length;
        char[] result = new char[length];

        int i = 0;
        while (i < length) {
            BlockMixer.mixBlock(clone1, clone2, i);
            result[i] = (char) ((((long) inputArray[i]) ^ clone1[(i + 3) % 4]) ^ ((long) sKey));
            i++;
        }

        return new String(result);
    }

    @Override
    public final boolean check(ObjectField objectField) {
        if (!objectField.getField().getType().equals(JSONObject.class)) {
            return false;
        }

        if (objectField.getValue() != null) {
            return !TextUtils.isEmpty(((JSONObject) objectField.getValue()).optString(decode("", "", 0, "", '\u154c').intern()));
        }
        return false;
    }
}
