// Stand-in for the Mobvista SDK's OfferWallController (not the real library): called members only.
package com.mobvista.msdk.offerwall.controller;

import java.util.HashMap;
import java.util.Map;

public class OfferWallController {

    public interface RewardListener {
        void onRewarded(String rewardName, int rewardAmount);
    }

    public static Map<String, RewardListener> rewardListeners = new HashMap<String, RewardListener>();
}
