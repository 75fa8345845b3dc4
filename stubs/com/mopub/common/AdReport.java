// Stand-in for the MoPub SDK's com.mopub.common.AdReport, not the real library.
package com.mopub.common;

import com.mopub.network.AdResponse;

public class AdReport {
    private final AdResponse adResponse;

    public AdReport(AdResponse adResponse) {
        this.adResponse = adResponse;
    }
}
