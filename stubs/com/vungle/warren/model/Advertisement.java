// Stand-in for the Vungle SDK's com.vungle.warren.model.Advertisement, not the real library: an ad's market id and values.
package com.vungle.warren.model;

import java.util.Map;

public class Advertisement {
    private String adMarketId;
    private Map<String, String> values;

    public String getAdMarketId() {
        return adMarketId;
    }
}
