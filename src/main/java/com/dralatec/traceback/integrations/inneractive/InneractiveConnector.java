/*
 * Builds an abstract connector whose initialize call passes three strings, rebuilt at run time
 * from a static 1035-byte table, to loadWebViewJs. The static block fills that table once at class
 * load. decode then walks a slice of the table backward, turning each byte into a step added to
 * the previous character. Both static counters are shared by decode and initialize and are updated
 * modulo 128, and the parity of the counter decides which key and delta set initialize uses.
 */
package com.dralatec.traceback.integrations.inneractive;

import android.content.Context;

import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.DralatecConnector;

public abstract class InneractiveConnector extends DralatecConnector {

    private static int opaqueCounter = 0;
    private static int opaqueSeed = 1;
    /**
     * Added to decode's index argument; for the first call in initialize, 1252019717 +
     * (-1252019717) gives table position 0.
     */
    private static int indexBase = -1252019717;
    /**
     * Added to decode's length argument to get the character count, e.g. -1216391640 + 1216392655
     * = 1015 for the first call.
     */
    private static int lengthBase = 1216392655;
    private static byte[] encodedData;
    private static int charBase;

    static {
        try {
            byte[] bytes = new byte[1035];
            System.arraycopy("".getBytes("ISO-8859-1"), 0, bytes, 0, 1035);
            encodedData = bytes;
            charBase = 1407622566;
        } catch (Throwable thrown) {
            // rethrow never returns normally, so the throw keyword here only satisfies the
            // compiler while the original throwable propagates unchanged.
            throw rethrow(thrown);
        }
    }

    public InneractiveConnector(Context context, IAgent agent) {
        super(context, agent);
    }

    // Decodes an obfuscated string constant from the encoded byte table.
    private static String decode(byte key, int index, int length, short delta, int charOffset) {
        StringBuilder sb = new StringBuilder();
        int count = length + lengthBase;
        int fromTable;
        if (count == -1) {
            int next = opaqueCounter + 73;
            opaqueSeed = next % 128;
            fromTable = 1;
        } else {
            fromTable = 0;
        }
        if (fromTable != 0) {
            int next = opaqueSeed + 91;
            opaqueCounter = next % 128;
            if (encodedData != null) {
                count = (byte) (encodedData[indexBase + index] + lengthBase);
                int after = opaqueSeed + 97;
                opaqueCounter = after % 128;
            } else {
                count = (short) (((short[]) null)[indexBase + index] + lengthBase);
            }
        }
        if (count > 0) {
            int next = opaqueSeed + 85;
            opaqueCounter = next % 128;
            // Reading starts at the slice's last byte and moves down; for the three calls in
            // initialize the slices are positions 0 to 1013, 1014 to 1032 and 1033 to 1034, which
            // together cover the whole table.
            int pos = (fromTable != 0 ? 1 : 0) + (index + count - 2 + indexBase);
            char current = (char) (charBase + charOffset);
            sb.append(current);
            for (int n = 1; n < count; n++) {
                int step = opaqueSeed + 123;
                opaqueCounter = step % 128;
                int nextPos;
                if (encodedData != null) {
                    nextPos = pos - 1;
                    // Each character is the previous one plus the table byte shifted by delta and
                    // XORed with key, so changing one byte shifts every later character in that
                    // string.
                    current = (char) (((byte) (encodedData[pos] + delta) ^ key) + current);
                } else {
                    nextPos = pos - 1;
                    current = (char) (((short) (((short[]) null)[pos] + delta) ^ key) + current);
                }
                sb.append(current);
                pos = nextPos;
            }
        }
        return sb.toString();
    }

    @Override
    public void initialize() {
        int i = opaqueCounter + 51;
        opaqueSeed = i % 128;
        // Both branches decode the same three table slices and differ only in key and delta; the
        // results go to loadWebViewJs in this order.
        if (i % 2 == 0) {
            loadWebViewJs(decode((byte) 101, 1252019717, -1216391640, (short) 1, -1407622464).intern(),
                    decode((byte) 4, 1252020731, -1216392635, (short) 0, -1407622454).intern(),
                    decode((byte) 27, 1252020750, -1216392652, (short) 0, -1407622517).intern());
        } else {
            loadWebViewJs(decode((byte) -123, 1252019717, -1216391640, (short) 0, -1407622464).intern(),
                    decode((byte) 92, 1252020731, -1216392635, (short) 0, -1407622454).intern(),
                    decode((byte) 37, 1252020750, -1216392652, (short) 0, -1407622517).intern());
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
