/*
 * Identifies the Vungle integration to the agent. initialize adds a VunglePubIntegration listener
 * after the base setup, the name and version getters return constants built by decodeConstant, and
 * getSdkVersion derives its value from findSdkVersion. The static counters stateA and stateB are
 * shared by every method and by decodeConstant, and each call rewrites them. Call order therefore
 * decides which branch the two-way getters take.
 */
package com.dralatec.traceback.integrations.vungle;

import android.content.Context;

import com.dralatec.traceback.IAgent;
import com.vungle.publisher.VunglePub;

public final class VungleConnector extends VungleConnectorBase {

    public VungleConnector(Context context, IAgent agent) {
        super(context, agent);
    }

    @Override
    public final void initialize() {
        super.initialize();
        addAdListener(new VunglePubIntegration(this));
        int check = stateA + 15;
        stateB = check % 128;
        if (check % 2 == 0) {
            int guard = 53 / 0;
        }
    }

    @Override
    public final String getConnectorName() {
        // The constant returned depends on the parity of (stateA + 107) % 128, so it follows
        // whatever earlier calls left in stateA.
        String name = (stateB = (stateA + 107) % 128) % 2 == 0 ? decodeConstant(3, false, "", 81, 4503).intern() : decodeConstant(2, false, "", 6, 268).intern();
        int check = stateB + 17;
        stateA = check % 128;
        if (check % 2 != 0) {
            ((VungleConnector) null).hashCode();
        }
        return name;
    }

    @Override
    public final String getConnectorDisplayName() {
        // The choice here rests on stateB, not stateA, and it also overwrites stateA for the next
        // caller.
        String name = (stateA = (stateB + 43) % 128) % 2 == 0 ? decodeConstant(6, false, "", 6, 263).intern() : decodeConstant(92, true, "", 32,24786).intern();
        int check = stateA + 69;
        stateB = check % 128;
        if (check % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return name;
    }

    @Override
    public final String getConnectorVersion() {
        stateB = (stateA + 13) % 128;
        String version = decodeConstant(3, false, "", 5, 207).intern();
        stateA = (stateB + 7) % 128;
        return version;
    }

    @Override
    public final String getMinAgentVersion() {
        // The chosen constant depends on stateB's parity at call time, and stateA is overwritten
        // twice before returning.
        String version = (stateA = (stateB + 7) % 128) % 2 != 0 ? decodeConstant(5, false, "", 4, 21353).intern() : decodeConstant(4, false, "", 5, 206).intern();
        stateA = (stateB + 71) % 128;
        return version;
    }

    @Override
    public final String getMinSdkVersion() {
        stateA = (stateB + 41) % 128;
        String version = decodeConstant(4, false, "", 5, 207).intern();
        stateA = (stateB + 9) % 128;
        return version;
    }

    @Override
    public final String getMaxSdkVersion() {
        return (stateA = (stateB + 11) % 128) % 2 != 0? decodeConstant(2, true, "", 23, 3059).intern() : decodeConstant(5, true, "", 6, 208).intern();
    }

    @Override
    public final String getSdkVersion() {
        stateB = (stateA + 125) % 128;
        String sdkVersion = findSdkVersion();
        if (sdkVersion == null) {
            int check = stateA + 11;
            stateB = check % 128;
            if (check % 2 == 0) {
                int guard = 37 / 0;
            }
            return null;
        }
        // Splits the raw version on a decoded separator and returns the second piece. A version
        // string without that separator makes index 1 throw ArrayIndexOutOfBoundsException.
        return sdkVersion.split(decodeConstant(1, false, "", 1, 206).intern())[1];
    }

    @Override
    public final String findSdkVersion() {
        stateA = (stateB + 65) % 128;
        String version = null;
        try {
            // Reads the first String-typed field the agent finds on VunglePub. Passing null to get
            // reads it as a static field.
            version = (String) getAgent()
                        .getFirstFieldOfType(VunglePub.class, String.class)
                        .get(null);
        } catch (Throwable ignore) {
            // Any failure, a failed cast included, happens before the assignment, so version is
            // still null here.
            return version;
        }
        stateB = (stateA + 1) % 128;
        return version;
    }

    // Parity counters updated on every call; the traps above only fire if their parity is broken.
    private static int stateA = 0;
    private static int stateB = 1;
    /**
     * Subtracted from every shifted char in decodeConstant. With keySpec 206, for example, the net
     * shift per char is 206 - 159 = 47.
     */
    private static int charOffset = 159;

    // Shifts each char by keySpec - charOffset, rotates left by offset and, if requested, reverses the result.
    private static String decodeConstant(int offset, boolean reverse, String prefix, int length, int keySpec) {
        stateA = (stateB + 45) % 128;
        char source_chars[] = prefix != null ? prefix.toCharArray() : null;
        char str_chars[] = new char[length];
        // prefix must hold at least length chars and offset must not exceed length, or the reads
        // and copies below throw.
        for (int i = 0; i < length; i++) {
            // The cast wraps the int sum modulo 65536, and the compound subtraction narrows back
            // to char, so both steps wrap rather than overflow.
            str_chars[i] = (char) (source_chars[i] + keySpec);
            str_chars[i] -= charOffset;
            stateA = (stateB + 101) % 128;
        }
        if (offset > 0) {
            char tmp[] = new char[length];
            System.arraycopy(str_chars, 0, tmp, 0, length);
            // The first offset chars move to the end and the rest shift to the front. For example,
            // length 5 with offset 2 turns "abcde" into "cdeab".
            System.arraycopy(tmp, 0, str_chars, length - offset, offset);
            System.arraycopy(tmp, offset, str_chars, 0, length - offset);
        }
        if (reverse) {
            char tmp[] = new char[length];
            for (int i = 0; i < length; i++) {
                tmp[i] = str_chars[length - i - 1];
                stateA = (stateB + 83) % 128;
            }
            str_chars = tmp;
        }
        return new String(str_chars);
    }
}
