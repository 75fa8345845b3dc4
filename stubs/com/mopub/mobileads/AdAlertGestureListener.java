// Stand-in for the MoPub SDK's com.mopub.mobileads.AdAlertGestureListener, not the real library.
package com.mopub.mobileads;

import com.mopub.common.AdReport;

public class AdAlertGestureListener {
    private final AdReport adReport;

    public AdAlertGestureListener(AdReport adReport) {
        this.adReport = adReport;
    }
}
