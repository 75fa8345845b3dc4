package com.dralatec.traceback.integrations.unityads;

import android.content.Context;

import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.DralatecConnector;
import com.unity3d.ads2.UnityAds;

/**
 * The Connector implementation for UnityAds.
 */
class UnityAdsConnector extends DralatecConnector {
    // Counters that pick which branches run and let the unused ones throw.
    private static int cursor = 0;
    private static int offset = 1;
    private static long seed = -4423740211701102297L;
    public UnityAdsConnector(Context context, IAgent agent) {
        super(context, agent);
    }

    // Decodes an obfuscated string, mixing the key chars once per output char.
    private static String decode(String str, char keyMask, String keyText, int mixShift, String mixText) {
        char[] mixChars = mixText != null ? mixText.toCharArray() : null;
        char[] keyChars;
        if (keyText != null) {
            int step = offset + 109;
            cursor = step % 128;
            keyChars = keyText.toCharArray();
            step = offset + 19;
            cursor = step % 128;
        } else {
            keyChars = null;
        }
        char[] str_s = str != null ? str.toCharArray() : null;
        char[] key = keyChars.clone();
        char[] mix = mixChars.clone();
        key[0] ^= keyMask;
        mix[2] += (char) mixShift;
        int length = str_s.length;
        char[] decoded = new char[length];
        for (int i = 0; i < length; ++i) {
            KeyMixer.mix(key, mix, i);
            decoded[i] = (char) (str_s[i] ^ key[(i + 3) % 4]^seed);}
        return new String(decoded);
    }
    @Override
    public String getConnectorDisplayName() {
        int z = offset;
        cursor = (z + 107) % 128;
        if (z % 2 != 0) {
        }
        String intern = decode("", (char) 52802, "", 0, "").intern();
        int i = offset + 49;
        cursor = i % 128;
        if (i % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return intern;
    }

    @Override
    public String getConnectorName() {
        int i = cursor;
        offset = (i + 95) % 128;
        int i2 = i % 2;
        String intern = decode("", '\u0000', "", 0, "").intern();
        int i3 = cursor + 49;
        offset = i3 % 128;
        if (i3 % 2 == 0) {
            int z = 31 / 0;
        }
        return intern;
    }

    @Override
    public String getConnectorVersion() {
        int i = cursor;
        offset = (i + 3) % 128;
        int i2 = i % 2;
        String intern = decode("", (char) 17450, "", 2125557410, "").intern();
        int i3 = offset + 55;
        cursor = i3 % 128;
        if (i3 % 2 != 0) {
            int i4 = 60 / 0;
        }
        return intern;
    }

    @Override
    public String getMaxSdkVersion() {
        int i = offset + 35;
        cursor = i % 128;
        String intern = decode("", (char) 29506, "", 442046616, "").intern();
        if (i % 2 != 0) {
            ((UnityAdsConnector) null).superHashCode();
        }
        return intern;
    }

    @Override
    public String getMinAgentVersion() {
        int i = cursor + 123;
        offset = i % 128;
        String intern = decode("", (char) 50973, "", 1152137395, "").intern();
        if (i % 2 == 0) {
            ((UnityAdsConnector) null).superHashCode();
        }
        int i2 = offset + 31;
        cursor = i2 % 128;
        return intern;
    }

    @Override
    public String getMinSdkVersion() {
        int z = offset;
        cursor = (z + 21) % 128;
        int i = z % 2;
        String intern = decode("", (char) 27389, "", -513002217, "").intern();
        int i2 = offset;
        cursor = (i2 + 115) % 128;
        int i3 = i2 % 2;
        return intern;
    }

    @Override
    public String getSdkVersion() {
        int i = cursor + 11;
        offset = i % 128;
        String version = UnityAds.getVersion();
        if (i % 2 == 0) {
            int i2 = 27 / 0;
        }
        return version;
    }

    @Override
    public void initialize() {
        loadWebViewJs(decode("", '\u0000', "", 0, "").intern(), decode("", (char) 23121, "", 300774873, "").intern(), decode("", (char) 55254, "", 1122112568, "").intern());
        addAdListener(new UnityAdsAdListener(this));
        int z = cursor;
        offset = (z + 125) % 128;
        boolean z2 = z % 2 != 0;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
