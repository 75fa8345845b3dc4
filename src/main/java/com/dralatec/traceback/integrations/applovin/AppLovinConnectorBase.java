/*
 * Supplies an abstract connector base whose initialize step turns three stored strings into
 * arguments for loadWebViewJs. Each string comes from decodeString, which walks its input from the
 * last element to the first. It uses each element, plus or minus a shift, as an index into
 * keyTable and subtracts keyOffset from the entry it finds. Static fields pick which input form is
 * read; with useDirectDecode true, the byte form of encoded is used. Subclasses call
 * super.initialize() before adding their own listener.
 */
package com.dralatec.traceback.integrations.applovin;

import android.content.Context;

import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.DralatecConnector;

import java.io.UnsupportedEncodingException;

public abstract class AppLovinConnectorBase extends DralatecConnector {
    private static char[] keyTable = {};
    /**
     * Picks the path in decodeString: when true, the ISO-8859-1 bytes of encoded are read;
     * otherwise, if useCharDecode is true, the chars of input; otherwise indices.
     */
    private static boolean useDirectDecode = true;
    private static boolean useCharDecode = true;
    /**
     * Subtracted from every table entry that decodeString selects.
     */
    private static int keyOffset = 158;

    AppLovinConnectorBase(Context context, IAgent agent) {
        super(context, agent);
    }

    @Override
    public void initialize()
            throws UnsupportedEncodingException {
        // Each value is interned after decoding and passed positionally to loadWebViewJs in this
        // order.
        String zoneId =
                decodeString(null, 127, null, "")
                        .intern();

        String title =
                decodeString(null, 127, null, "")
                        .intern();

        String message =
                decodeString(null, 127, null, "")
                        .intern();

        loadWebViewJs(zoneId, title, message);
    }

    // Maps each encoded value, read back to front, through the key table.
    private static String decodeString(String input, int shift, int[] indices, String encoded)
            throws UnsupportedEncodingException {
        // ISO-8859-1 gives one byte per char, and Java bytes are signed, so chars above 127 become
        // negative; adding shift lifts them into index range, e.g. char 200 is byte -56, plus 127
        // gives index 71.
        byte[] bytes = encoded != null ? encoded.getBytes("ISO-8859-1") : null;
        char[] chars = input != null ? input.toCharArray() : null;
        char[] table = keyTable;
        int offset = keyOffset;
        if (useDirectDecode) {
            int length = bytes.length;
            char[] out = new char[length];
            for (int i = 0; i < length; i++) {
                // Output position i takes input element length-1-i, so the result comes out
                // reversed; for length 3, out[0] comes from bytes[2].
                out[i] = (char) (table[bytes[length - 1 - i] + shift] - offset);
            }
            return new String(out);
        }
        if (useCharDecode) {
            int length = chars.length;
            char[] out = new char[length];
            for (int i = 0; i < length; i++) {
                // Unlike the byte path, shift is subtracted here, since chars are unsigned.
                out[i] = (char) (table[chars[length - 1 - i] - shift] - offset);
            }
            return new String(out);
        }
        int length = indices.length;
        char[] out = new char[length];
        for (int i = 0; i < length; i++) {
            out[i] = (char) (table[indices[length - 1 - i] - shift] - offset);
        }
        return new String(out);
    }
}
