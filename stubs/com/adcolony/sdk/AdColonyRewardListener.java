// Stand-in for the AdColony SDK's com.adcolony.sdk.AdColonyRewardListener, not the real library.
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}
