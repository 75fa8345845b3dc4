// Stand-in for the Mobvista SDK's RewardCampaignManager (not the real library): called members only.
package com.mobvista.msdk.offerwall.manager;

import com.mobvista.msdk.base.entity.CampaignEx;

import java.util.HashMap;
import java.util.Map;

public class RewardCampaignManager {

    private static final RewardCampaignManager INSTANCE = new RewardCampaignManager();

    private final Map<String, CampaignEx> rewardCampaigns = new HashMap<String, CampaignEx>();

    public static RewardCampaignManager getInstance() {
        return INSTANCE;
    }

    public synchronized void updateRewardCampaign(CampaignEx campaign, String unitId) {
        if (campaign != null) {
            rewardCampaigns.put(unitId + "_" + campaign.getId(), campaign);
        }
    }
}
