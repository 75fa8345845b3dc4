// Stand-in for the MoPub SDK's com.mopub.mobileads.ViewGestureDetector, not the real library.
package com.mopub.mobileads;

public class ViewGestureDetector {
    private final AdAlertGestureListener adAlertGestureListener;

    public ViewGestureDetector(AdAlertGestureListener adAlertGestureListener) {
        this.adAlertGestureListener = adAlertGestureListener;
    }
}
