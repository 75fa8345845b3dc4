package com.dralatec.traceback.integrations.openx;

import android.content.Context;

import com.openx.view.plugplay.sdk.OXSettings;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.DralatecConnector;

import java.nio.ByteBuffer;

class OpenXConnector extends DralatecConnector {
    private static char[] charTable;
    private static int evenCounter = 0;
    private static int oddCounter = 1;
    private static long xorKey = -2513374943182759010L;
    static {
        final String packedChars = "";
        try {
            char[] table = new char[1699];
            ByteBuffer.wrap(packedChars.getBytes("ISO-8859-1")).asCharBuffer().get(table, 0, 1699);
            charTable = table;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public OpenXConnector(Context context, IAgent agent) {
        super(context, agent);
    }

    // Decodes a string of the given length from the packed character table.
    private static String decodeString(char key, int offset, int length) {
        int entry = evenCounter + 3;
        oddCounter = entry % 128;
        if (entry % 2 == 0) {

        }
        char[] chars = new char[length];
        int i = 0;
        while (i < length) {
            int step = evenCounter + 59;
            oddCounter = step % 128;
            if (step % 2 == 0) {
                chars[i] = (char) (int) (charTable[offset >>> i] % (i / xorKey) % key);
                i += 60;
            } else {
                chars[i] = (char) (int) (charTable[offset + i] ^ i * xorKey ^ key);
                i++;
            }
        }
        String chars1 = new String(chars);
        int exit = oddCounter + 51;
        evenCounter = exit % 128;
        if (exit % 2 != 0) {

        }
        return chars1;
    }

    @Override
    public String getConnectorDisplayName() {
        int entry = evenCounter + 35;
        oddCounter = entry % 128;
        String intern = (entry % 2 == 0 ? decodeString('\ueddc', 23072, 3) : decodeString('\ueddc', 1651, 5)).intern();
        int exit = evenCounter + 119;
        oddCounter = exit % 128;
        if (exit % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return intern;
    }

    @Override
    public String getConnectorName() {
        int entry = evenCounter + 23;
        oddCounter = entry % 128;
        String intern = (entry % 2 == 0 ? decodeString('\ueddc', 18669, 5) : decodeString('\ueddc', 1651, 5)).intern();
        int exit = evenCounter + 103;
        oddCounter = exit % 128;
        if (exit % 2 == 0) {
            ((OpenXConnector) null).superHashCode();
        }
        return intern;
    }

    @Override
    public String getConnectorVersion() {
        int entry = evenCounter + 113;
        oddCounter = entry % 128;
        String intern = (entry % 2 == 0 ? decodeString('\u0000', 23050, 4) : decodeString('\u0000', 1656, 5)).intern();
        int exit = oddCounter + 117;
        evenCounter = exit % 128;
        if (exit % 2 != 0) {
            int quotient = 24 / 0;
        }
        return intern;
    }

    @Override
    public String getMaxSdkVersion() {
        int entry = oddCounter + 15;
        evenCounter = entry % 128;
        if (entry % 2 != 0) {

        }
        String intern = decodeString('\u0000', 1694, 5).intern();
        int exit = oddCounter + 65;
        evenCounter = exit % 128;
        if (exit % 2 != 0) {

        }
        return intern;
    }

    @Override
    public String getMinAgentVersion() {
        int entry = evenCounter + 5;
        oddCounter = entry % 128;
        if (entry % 2 == 0) {

        }
        String intern = decodeString('\ub3b4', 1684, 5).intern();
        int exit = evenCounter + 19;
        oddCounter = exit % 128;
        if (exit % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return intern;
    }

    @Override
    public String getMinSdkVersion() {
        int entry = oddCounter + 83;
        evenCounter = entry % 128;
        return (entry % 2 != 0 ? decodeString('\u0000', 22247, 4) : decodeString('\u0000', 1689, 5)).intern();
    }

    @Override
    public String getSdkVersion() {
        int entry = evenCounter + 39;
        oddCounter = entry % 128;
        if (entry % 2 == 0) {
        }
        String str;
        try {
            str = (String) OXSettings.class.getDeclaredField(decodeString('\u5633', 1661, 11).intern()).get(null);
        } catch (Exception e2) {
            try {
                return getAgent().getFirstString(OXSettings.class, decodeString('\u0000', 1672, 12).intern());
            } catch (Exception e3) {
                return null;
            }
        }
        int exit = oddCounter + 47;
        evenCounter = exit % 128;
        if (exit % 2 != 0) {

        }
        return str;
    }

    @Override
    public void initialize() {
        loadWebViewJs(decodeString('\u0000', 0, 1634).intern(), decodeString('\u2d59', 1634, 14).intern(), decodeString('\ue36c', 1648, 3).intern());
        addAdListener(new AdLoadedListener(this));
        addAdListener(new OpenXInterstitialIntegration(this));
        addAdListener(new InterstitialIntegration(this));
        addAdListener(new BannerIntegration(this));
        int exit = oddCounter + 121;
        evenCounter = exit % 128;
        if (exit % 2 != 0) {

        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
