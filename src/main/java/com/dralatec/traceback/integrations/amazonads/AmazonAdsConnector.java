package com.dralatec.traceback.integrations.amazonads;

import android.content.Context;

import com.amazon.device.ads.AdRegistration;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.DralatecConnector;

import java.nio.ByteBuffer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class AmazonAdsConnector extends DralatecConnector {

    private static final int STRING_TABLE_LENGTH = 964;
    private static final String STRING_TABLE_DATA = "";

    @SuppressWarnings("FieldCanBeLocal")
    private final static char[] stringTable;
    @SuppressWarnings("FieldCanBeLocal")
    private final static long decodeKey = 5651071311994349917L;
    private static int callCounter = 0;
    private static int callCounterAlt = 1;

    static {
        try {
            char[] cs = new char[STRING_TABLE_LENGTH];
            ByteBuffer.wrap(STRING_TABLE_DATA.getBytes("ISO-8859-1")).asCharBuffer().get(cs, 0, STRING_TABLE_LENGTH);
            stringTable = cs;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    AmazonAdsConnector(Context context, IAgent agent) {
        super(context, agent);
    }

    // Decodes a slice of the packed string table using the given key
    private static String decodeString(char key, int offset, int length) {
        int i = 0;
        int counter = callCounter + 31;
        callCounterAlt = counter % 128;
        char[] chars = new char[length];
        counter = callCounter + 27;
        callCounterAlt = counter % 128;
        while (i < length) {
            counter = callCounter + 19;
            callCounterAlt = counter % 128;
            if (counter % 2 == 0) {
                chars[i] = (char) (int) ((stringTable[offset / i] | i & decodeKey) / key);
                i += 95;
                continue;
            }
            chars[i] = (char) (int) (stringTable[offset + i] ^ i * decodeKey ^ key);
            i++;
        }
        return new String(chars);
    }

    @Override
    public String getConnectorDisplayName() {
        int counter = callCounterAlt + 125;
        callCounter = counter % 128;
        String str = decodeString('\u52a8', 919, 9).intern();
        counter = callCounter + 115;
        callCounterAlt = counter % 128;
        return str;
    }

    @Override
    public String getConnectorName() {
        int counter = callCounter + 25;
        callCounterAlt = counter % 128;
        String str = decodeString('\u0000', 910, 9).intern();
        counter = callCounter + 17;
        callCounterAlt = counter % 128;
        return str;
    }

    @Override
    public String getConnectorVersion() {
        int counter = callCounterAlt + 121;
        callCounter = counter % 128;
        String str;
        if (counter % 2 != 0) {
            str = decodeString('\u26fb', 11685, 3).intern();
        } else {
            str = decodeString('\u26fb', 928, 5).intern();
        }
        counter = callCounter + 103;
        callCounterAlt = counter % 128;
        return str;
    }

    @Override
    public String getMaxSdkVersion() {
        int counter = callCounterAlt + 105;
        callCounter = counter % 128;
        String str;
        if (counter % 2 != 0) {
            str = decodeString('\u38a1', 29728, 4).intern();
        } else {
            str = decodeString('\u38a1', 959, 5).intern();
        }
        counter = callCounter + 87;
        callCounterAlt = counter % 128;
        if (counter % 2 == 0) {
            int crash = 42 / 0;
        }
        return str;
    }

    @Override
    public String getMinAgentVersion() {
        int counter = callCounter + 53;
        callCounterAlt = counter % 128;
        String str = decodeString('\ue07c', 947, 5).intern();
        counter = callCounter + 57;
        callCounterAlt = counter % 128;
        return str;
    }

    @Override
    public String getMinSdkVersion() {
        int counter = callCounter + 41;
        callCounterAlt = counter % 128;
        String str;
        if (counter % 2 == 0) {
            str = decodeString('\u0000', 29992, 98).intern();
        } else {
            str = decodeString('\u0000', 952, 7).intern();
        }
        return str;
    }

    @Override
    public String getSdkVersion() {
        int counter = callCounter + 117;
        callCounterAlt = counter % 128;
        String str;
        String sdkVersion = AdRegistration.getVersion();
        Matcher matcher;
        if (counter % 2 == 0) {
            Pattern pattern = Pattern.compile(decodeString('\u0000', 14172, 38).intern());
            matcher = pattern.matcher(sdkVersion);
            if (!matcher.matches()) {
                return sdkVersion.split(decodeString('\u0000', 946, 1).intern())[sdkVersion.split(decodeString('\u0000', 946, 1).intern()).length - 1];
            }
        } else {
            Pattern pattern = Pattern.compile(decodeString('\u0000', 933, 13).intern());
            matcher = pattern.matcher(sdkVersion);
            if (!matcher.matches()) {
                return sdkVersion.split(decodeString('\u0000', 946, 1).intern())[sdkVersion.split(decodeString('\u0000', 946, 1).intern()).length - 1];
            }
        }
        str = matcher.group(1);
        counter = callCounter + 69;
        callCounterAlt = counter % 128;
        if (counter % 2 == 0) {
            int crash = 21 / 0;
        }
        return str;
    }

    @Override
    public void initialize() {
        loadWebViewJs(decodeString('\u0000', 0, 889).intern(), decodeString('\u0000', 889, 18).intern(), decodeString('\u34c6', 907, 3).intern());
        addAdListener(new AmazonAdListener(this));
        int counter = callCounter + 59;
        callCounterAlt = counter % 128;
        if (counter % 2 == 0) {
            ((AmazonAdsConnector) null).superHashCode();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
