package com.dralatec.traceback.integrations.applovin;

import com.applovin.sdk.AppLovinAd;
import com.dralatec.traceback.CallbackSafeRunnable;

import java.util.Map;

import org.json.JSONObject;

final class RewardEventRunnable extends CallbackSafeRunnable {
    private static int seedA = 0;

    private static int seedB = 1;

    private static long xorKey = -857693557966694893L;

    private static char[] encodedChars = {};

    private AppLovinAdListener.RewardListenerWrapper wrapper;

    private AppLovinAd appLovinAd;

    private Map params;

    RewardEventRunnable(AppLovinAdListener.RewardListenerWrapper rewardWrapper, AppLovinAd ad, Map rewardParams) {
        super();
        this.wrapper = rewardWrapper;
        this.appLovinAd = ad;
        this.params = rewardParams;
    }

    private static String decodeString(int offset, int length, char key) {
        char[] chars = new char[length];
        int counter = seedA + 41;
        seedB = counter % 128;
        int index = 0;
        while (index < length) {
            chars[index] = (char) (int) (encodedChars[offset + index] ^ index * xorKey ^ key);
            index++;
            int step = seedA + 115;
            seedB = step % 128;
        }

        String decoded = new String(chars);
        int tail = seedA + 61;
        seedB = tail % 128;
        // Obfuscation guard: this branch is never taken while the counters keep their parity
        if (tail % 2 == 0) {
            ((RewardEventRunnable) null).superHashCode();
        }

        return decoded;
    }

    @Override
    public final void safeRun() {
        seedA = (seedB + 119) % 128;

        AppLovinAdListener.adShown(this.wrapper.owner, this.appLovinAd);
        if (!AppLovinAdListener.isFinished(this.wrapper.owner)) {
            seedA = (seedB + 61) % 128;

            AppLovinAdListener.setFinished(this.wrapper.owner);
            JSONObject rewardEvent = AppLovinAdListener.eventParamsFor(this.wrapper.owner, this.appLovinAd);
            try {
                rewardEvent.put(decodeString(0, 6, '\u0000').intern(), Double.parseDouble(((String) this.params.get(decodeString(6, 6, '\u0000').intern()))));
                rewardEvent.put(decodeString(12, 5, '\u8c38').intern(), ((String) this.params.get(decodeString(17, 8, '\u0000').intern())));
            }
            catch (Exception ex) {
            }

            this.wrapper.owner.sendEvent(this.wrapper.owner.EVENT_AD_REWARDED, rewardEvent);
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
