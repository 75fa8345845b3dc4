// Stand-in for the AdColony SDK's com.adcolony.sdk.AdColonyAppOptions, not the real library.
package com.adcolony.sdk;

import java.util.HashMap;
import java.util.Map;

public class AdColonyAppOptions {
    private final Map<String, Object> options = new HashMap<String, Object>();

    public Object getOption(String key) {
        return options.get(key);
    }
}
