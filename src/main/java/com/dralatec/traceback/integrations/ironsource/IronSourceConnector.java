/*
 * Adapts the IronSource mediation SDK to the agent's connector contract. Most getters return a
 * fixed string built by decodeString. getSdkVersion instead asks IronSourceUtils for the linked
 * SDK version. initialize hands three decoded strings to loadWebViewJs and then registers an
 * IronSourceAdListener. Nearly every method also advances the static counters lastSwitchIndex and
 * nextSwitchIndex by adding a constant and reducing modulo 128. Several methods branch on the
 * parity of the new value, and their branches differ only in the short or byte argument they pass.
 */
package com.dralatec.traceback.integrations.ironsource;

import android.content.Context;

import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.DralatecConnector;

/**
 * Package-private, so only code in this package can construct it; the constructor forwards the
 * context and agent unchanged to the base connector.
 */
class IronSourceConnector extends DralatecConnector {

    IronSourceConnector(Context context, IAgent agent) {
        super(context, agent);
    }

    // Interface implementation

    @Override
    public String getConnectorVersion() {
        // The sum is kept modulo 128 in nextSwitchIndex: with lastSwitchIndex at 0 the state is
        // 21, which is odd, so case 99 runs the default branch with key 60.
        int state = lastSwitchIndex + 21;
        nextSwitchIndex = state % 128;
        String result;
        switch (state % 2 == 0 ? 9 : 99) {
            case 9:
                result = decodeString(-66139901, (short)0, -489591054, (byte)5, 62702388).intern();
                break;
            default:
                result = decodeString(-66139901, (short)0, -489591054, (byte)60, 62702388).intern();
                break;
        }
        return result;
    }

    @Override
    public String getSdkVersion() {
        int state = nextSwitchIndex + 123;
        lastSwitchIndex = state % 128;
        String sdkVersion;
        switch (state % 2 != 0 ? 63 : 9) {
            case 9:
                // The version is read from IronSourceUtils at call time rather than from the
                // string table.
                sdkVersion = IronSourceUtils.getSDKVersion();
                break;
            default:
                {
                    sdkVersion = IronSourceUtils.getSDKVersion();
                    int r = 66 / 0;
                    break;
                }
        }
        return sdkVersion;
    }

    @Override
    public String getConnectorName() {
        int zero = 0;
        int state = nextSwitchIndex + 3;
        lastSwitchIndex = state % 128;
        if (state % 2 != 0) {}
        // The name is decoded on every call whatever the parity checks around it decide; they only
        // move the counters.
        String result = decodeString(-66139896, (short)0, -489591001, (byte)-98, 62702370).intern();
        int nextState = lastSwitchIndex + 35;
        nextSwitchIndex = nextState % 128;
        switch (nextState % 2 == 0 ? 1 : zero) {
            case 0:
                break;
            default:
                {
                    int r = 88 / 0;
                    break;
                }
        }
        return result;
    }

    @Override
    public String getConnectorDisplayName() {
        // With lastSwitchIndex at 0 the state is 83, which is odd, so case 81 passes delta 0 and
        // key -28.
        int state = lastSwitchIndex + 83;
        nextSwitchIndex = state % 128;
        String result;
        switch (state % 2 == 0 ? 69 : 81) {
            case 81:
                result = decodeString(-66139896, (short)0, -489591033, (byte)-28, 62702379).intern();
                break;
            default:
                result = decodeString(-66139896, (short)1, -489591033, (byte)56, 62702379).intern();
                break;
        }
        return result;
    }

    @Override
    public String getMinSdkVersion() {
        // With nextSwitchIndex at its initial 1 the state is 10, which is even, so the default
        // branch uses key 14.
        int state = nextSwitchIndex + 9;
        lastSwitchIndex = state % 128;
        String result;
        switch (state % 2 != 0 ? 74 : 75) {
            case 74:
                result = decodeString(-66139903, (short)0, -489591052, (byte)65, 62702396).intern();
                break;
            default:
                result = decodeString(-66139903, (short)0, -489591052, (byte)14, 62702396).intern();
                break;
        }
        return result;
    }

    @Override
    public String getMaxSdkVersion() {
        int state = lastSwitchIndex + 29;
        nextSwitchIndex = state % 128;
        String result;
        switch (state % 2 == 0 ? 0 : 1) {
            case 0:
                result = decodeString(-66139900, (short)0, -489591052, (byte)110, 62702398).intern();
                break;
            default:
                result = decodeString(-66139900, (short)0, -489591052, (byte)45, 62702398).intern();
                break;
        }
        // After the result is chosen, a second step writes the counter back into lastSwitchIndex;
        // the empty if does not affect the returned value.
        int nextState = nextSwitchIndex + 43;
        lastSwitchIndex = nextState % 128;
        if (nextState % 2 != 0) {}
        return result;
    }

    @Override
    public String getMinAgentVersion() {
        // With nextSwitchIndex at 1 the state is 36, which is even, so the default branch uses key
        // -93.
        int state = nextSwitchIndex + 35;
        lastSwitchIndex = state % 128;
        String result;
        switch (state % 2 != 0 ? 22 : 23) {
            case 22:
                result = decodeString(-66139901, (short)0, -489591055, (byte)47, 62702392).intern();
                break;
            default:
                result = decodeString(-66139901, (short)0, -489591055, (byte)-93, 62702392).intern();
                break;
        }
        return result;
    }

    @Override
    public void initialize() {

        // The three script strings are passed to the base connector before the ad listener is
        // registered.
        loadWebViewJs(decodeString(-66136465, (short)0, -489590988, (byte)-125, 62698910).intern(),
                decodeString(-66139887, (short)0, -489590994, (byte)-51, 62702350).intern(),
                decodeString(-66139903, (short)0, -489591057, (byte)58, 62702368).intern());

        addAdListener(new IronSourceAdListener(this));
        int state = nextSwitchIndex + 53;
        lastSwitchIndex = state % 128;
        if (state % 2 != 0) {}
    }

    /**
     * These counters are shared by every method here and by decodeString, and each step derives
     * one from the other, so the branch taken depends on the order of all earlier calls.
     */
    private static int lastSwitchIndex = 0;
    private static int nextSwitchIndex = 1;
    /**
     * keyOffset is added to a caller's tableIndex to locate bytes in encodedData, and keyMask is
     * added to a caller's length to form the char count.
     */
    private static int keyOffset = -62698910;
    private static int keyMask = 66139906;
    private static byte[] encodedData;
    private static int charBase;

    static {
        try {
            // ISO-8859-1 is a single-byte charset, so each char of the literal becomes exactly one
            // byte of the table.
            byte[] result = new byte[3493];
            System.arraycopy(""
                    .getBytes("ISO-8859-1"), 0, result, 0, 3493);
            encodedData = result;
            charBase = 489591106;
        } catch (Throwable exception) {
            // Any failure, including the checked encoding exception, is rethrown through
            // sneakyThrow without wrapping, so class initialization fails.
            throw sneakyThrow(exception);
        }
    }

    // Decodes an obfuscated string from the encoded data table.
    private static String decodeString(int length, short delta, int charOffset, byte key, int tableIndex) {
        int fallbackCase = 21;
        StringBuilder result = new StringBuilder();
        // A sum of -1 sets lengthMarker, which makes the count come from the table instead and
        // shifts the start index by one.
        int count = length + keyMask;
        int lengthMarker;
        switch (count == -1 ? 73 : 49) {
            case 49:
                lengthMarker = 0;
                break;
            default:
                {
                    int state = nextSwitchIndex + 83;
                    lastSwitchIndex = state % 128;
                    if (state % 2 != 0) {}
                    lengthMarker = 1;
                    break;
                }
        }
        switch (lengthMarker != 0 ? 21 : 6) {
            case 21:
                {
                    int state = lastSwitchIndex + 87;
                    nextSwitchIndex = state % 128;
                    readCount: {
                        if (state % 2 == 0) {
                            byte[] data = encodedData;
                            int r = 83 / 0;
                            switch (data != null ? 1 : 0) {
                                case 0:
                                    break;
                                default:
                                    break readCount;
                            }
                        } else {
                            switch (encodedData == null ? 13 : fallbackCase) {
                                case 21:
                                    break readCount;
                                default:
                                    break;
                            }
                        }
                        count = (short) (((short[]) null)[keyOffset + tableIndex] + keyMask);
                        break;
                    }
                    // The stored byte plus keyMask, truncated to a byte, becomes the char count.
                    count = (byte) (encodedData[keyOffset + tableIndex] + keyMask);
                    break;
                }
            default:
                break;
        }
        // A count of zero or less skips the loop and returns an empty string.
        switch (count > 0 ? 1 : 0) {
            case 0:
                break;
            default:
                {
                    // Reading starts at keyOffset + tableIndex + count - 2, one further when the
                    // count was read from the table, and the main branch walks backward one byte
                    // per char.
                    int index = (lengthMarker != 0 ? 1 : 0) + (keyOffset + (tableIndex + count - 2));
                    // The first char comes from charBase plus charOffset rather than from the
                    // table, so a count of n consumes n - 1 table bytes.
                    char current = (char) (charBase + charOffset);
                    result.append(current);
                    int i = 1;
                    while (i < count) {
                        int nextIndex;
                        if (encodedData != null) {
                            int state = lastSwitchIndex + 123;
                            nextSwitchIndex = state % 128;
                            switch (state % 2 == 0 ? 0 : 1) {
                                case 0:
                                    {
                                        byte[] data = encodedData;
                                        nextIndex = index + 71;
                                        current >>= (byte) (data[index] >>> delta) | key;
                                        break;
                                    }
                                default:
                                    {
                                        byte[] data = encodedData;
                                        nextIndex = index - 1;
                                        // Each char is the previous char plus (byte + delta,
                                        // truncated to a byte) XOR key, a running sum: previous 97
                                        // with byte 3, delta 0 and key 1 gives 97 + 2, which is
                                        // 99.
                                        current = (char) (((byte) (data[index] + delta) ^ key) + current);
                                        break;
                                    }
                            }
                        } else {
                            nextIndex = index - 1;
                            current = (char) (((short) (((short[]) null)[index] + delta) ^ key) + current);
                        }
                        result.append(current);
                        i++;
                        int state = lastSwitchIndex + 97;
                        nextSwitchIndex = state % 128;
                        if (state % 2 == 0) {}
                        // The index moves only after the char for the current position has been
                        // appended.
                        index = nextIndex;
                    }
                    break;
                }
        }
        return result.toString();
    }

    /**
     * The cast to T is unchecked and erases to Throwable, so checked exceptions leave without
     * being declared; the RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
