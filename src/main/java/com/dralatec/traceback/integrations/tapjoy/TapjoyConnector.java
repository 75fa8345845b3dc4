/*
 * Supplies the metadata for the Tapjoy connector: names, version bounds and connector version are
 * decoded from slices of a shared static char table, while the SDK version is read from
 * Tapjoy.getVersion. The static initializer fills charTable before any decode can run.
 * decodeString copies a slice, optionally unpacks it against a flag string, then rotates, reverses
 * and subtracts an offset, each step chosen by its arguments. initialize loads web-view scripts
 * and then registers an ad listener bound to this connector. The static cursor and seed fields are
 * rewritten by most methods, and their parity picks between branches.
 */
package com.dralatec.traceback.integrations.tapjoy;

import android.content.Context;

import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.DralatecConnector;
import com.tapjoy.Tapjoy;

import java.nio.ByteBuffer;

public class TapjoyConnector extends DralatecConnector {

    /**
     * Kept in 0..127 by modulo 128 and shared by every instance with no locking; cursor and seed
     * feed each other across calls.
     */
    private static int cursor = 0;
    private static int seed = 1;
    /**
     * Set once by the static initializer to 2738 chars; decodeString reads slices of it and never
     * writes to it.
     */
    private static char[] charTable;

    public TapjoyConnector(Context context, IAgent agent) {
        super(context, agent);
    }

    // Decodes a string from a slice of the shared character table.
    private static String decodeString(int[] constInts, boolean reverse, String flags) {
        try {
            byte textBytes[] = null;
            if (flags != null) {
                cursor = (seed + 45) % 128;
                if ((seed + 45) % 2 != 0) {
                }
                textBytes = flags.getBytes("");
            }

            // constInts needs at least four entries: slice start and length in charTable, an
            // offset removed from each char when positive, and a left-rotation count.
            int start = constInts[0];
            int length = constInts[1];
            int minChar = constInts[2];
            int rotate = constInts[3];

            final char text[] = charTable;
            char slice[] = new char[length];

            // Decoding works on a copy, so charTable stays unchanged and the same slice can be
            // decoded again.
            System.arraycopy(text, start, slice, 0, length);

            char unpacked[];

            // Runs only when flags is non-null, and its bytes must number at least length: each
            // output is twice the stored char minus the previous output, plus one where the flag
            // byte is 1; e.g. stored 3, previous 2, flag 1 gives 2*3+1-2 = 5.
            if (textBytes != null) {
                unpacked = new char[length];

                char prev = 0;
                int i = 0;
                while (i < length) {
                    cursor = (seed + 9) % 128;
                    if ((seed + 9) % 2 != 0 ? textBytes[i] != 1 : textBytes[i] != 1) {
                        unpacked[i] = (char) (2 * slice[i] - prev);
                    } else {
                        cursor = (seed + 119) % 128;
                        if ((seed + 119) % 2 != 0) {
                        }
                        unpacked[i] = (char) (2 * slice[i] + 1 - prev);
                    }
                    prev = unpacked[i];
                    ++i;
                }
            } else {
                unpacked = slice;
            }

            // Rotates left by rotate places, which must not exceed length; with length 5 and
            // rotate 2, abcde becomes cdeab.
            switch (rotate > 0 ? 1 : 0) {
                case 1:
                    cursor = (seed + 117) % 128;
                    if ((seed + 117) % 2 != 0) {
                    }
                    // The copy is needed because the first arraycopy overwrites slots of unpacked
                    // that the second one still has to read.
                    final char previous[] = new char[length];
                    System.arraycopy(unpacked, 0, previous, 0, length);
                    System.arraycopy(previous, 0, unpacked, length - rotate, rotate);
                    System.arraycopy(previous, rotate, unpacked, 0, length - rotate);
            }

            char result[];

            // Reversing uses a new array, so the rotated data is read intact while result fills
            // from the end.
            if (reverse) {
                result = new char[length];

                int i = 0;
                while (i < length) {
                    result[i] = unpacked[length - i - 1];
                    ++i;
                    seed = (cursor + 75) % 128;
                    if ((cursor + 75) % 2 == 0) {
                        continue;
                    }
                }
            } else {
                result = unpacked;
            }

            // Subtracts the offset from every char; char arithmetic wraps modulo 65536, so a char
            // below the offset becomes a large value.
            switch (minChar > 0 ? 1 : 0) {
                case 1:
                    int i = 0;
                    while (i < length) {
                        result[i] -= constInts[2];
                        ++i;
                        cursor = (seed + 25) % 128;
                        if ((seed + 25) % 2 != 0) {
                        }
                    }
            }

            return new String(result);
        } catch (Throwable e) {
            // Rethrows the original Throwable unwrapped, including the checked exception getBytes
            // declares.
            throw sneakyThrow(e);
        }
    }

    @Override
    public String getConnectorName() {
        seed = (cursor + 23) % 128;
        String string = ((cursor + 23) % 2 != 0)  ? decodeString(new int[]{}, true, "").intern() : decodeString(new int[]{}, false, "").intern();
        seed = (cursor + 113) % 128;
        switch ((cursor + 113) % 2 != 0 ? 1 : 0) {
            case 1:
                break;
            default:
                ((TapjoyConnector) null).superHashCode();
        }
        return string;
    }

    @Override
    public String getConnectorDisplayName() {
        seed = (cursor + 111) % 128;
        String string = ((cursor + 111) % 2 == 0) ? decodeString(new int[]{}, false, "").intern() : decodeString(new int[]{}, true, "").intern();
        cursor = (seed + 117) % 128;
        if ((seed + 117) % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return string;
    }

    @Override
    public String getMinAgentVersion() {
        cursor = (seed + 111) % 128;
        if ((seed + 111) % 2 != 0) {
        }
        String string = decodeString(new int[]{}, true, null).intern();
        cursor = (seed + 23) % 128;
        switch ((seed + 23) % 2 != 0 ? 3 : 8) {
            case 3:
                ((TapjoyConnector) null).superHashCode();
                break;
            default:
                break;
        }
        return string;
    }

    @Override
    public String getMinSdkVersion() {
        cursor = (seed + 79) % 128;
        if ((seed + 79) % 2 != 0) {
        }
        String string = decodeString(new int[]{}, true, "").intern();
        cursor = (seed + 25) % 128;
        if ((seed + 25) % 2 != 0) {
            ((TapjoyConnector) null).superHashCode();
        }
        return string;
    }

    @Override
    public String getMaxSdkVersion() {
        seed = (cursor + 51) % 128;
        if ((cursor + 51) % 2 == 0) {
        }
        String string = decodeString(new int[]{}, false, "").intern();
        cursor = (seed + 9) % 128;
        if ((seed + 9) % 2 != 0) {
        }
        return string;
    }

    @Override
    public String getConnectorVersion() {
        cursor = (seed + 81) % 128;
        if ((seed + 81) % 2 != 0) {
        }
        String string = decodeString(new int[]{}, false, "").intern();
        seed = (cursor + 61) % 128;
        if ((cursor + 61) % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return string;
    }

    @Override
    public String getSdkVersion() {
        String sdkVersion;
        seed = (cursor + 89) % 128;
        if ((cursor + 89) % 2 != 0) {
            // The version comes from the linked library at runtime rather than from charTable.
            sdkVersion = Tapjoy.getVersion();
        } else {
            sdkVersion = Tapjoy.getVersion();
            int quotient = 82 / 0;
        }
        seed = (cursor + 39) % 128;
        if ((cursor + 39) % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return sdkVersion;
    }

    @Override
    public void initialize() {
        this.loadWebViewJs(decodeString(new int[]{}, false, "").intern(),
                decodeString(new int[]{}, false, "").intern(),
                decodeString(new int[]{}, false, "").intern());
        // Registered only after the web-view scripts are loaded; the listener holds a reference to
        // this connector.
        this.addAdListener(new TapjoyAdListener(this));
        seed = (cursor + 17) % 128;
        if ((cursor + 17) % 2 == 0) {
            ((TapjoyConnector) null).superHashCode();
        }
    }

    static {
        try {
            // Reads the bytes as big-endian UTF-16, the ByteBuffer default, two bytes per char;
            // fewer than 5476 bytes makes get throw and the class fails to load.
            char[] table = new char[2738];
            ByteBuffer.wrap(""
                    .getBytes("")).asCharBuffer().get(table, 0, 2738);
            charTable = table;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked Throwable escape with no throws clause; the
        // RuntimeException return type lets callers write throw sneakyThrow(e) so the compiler
        // sees the path end.
        throw (T) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }

}
