// Stand-in for the MoPub SDK's com.mopub.mraid.MraidController, not the real library.
package com.mopub.mraid;

import com.mopub.common.AdReport;

public class MraidController {
    private final AdReport adReport;

    public MraidController(AdReport adReport) {
        this.adReport = adReport;
    }
}
