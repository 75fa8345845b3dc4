// Stand-in for the Appodeal SDK's MREC manager (not the real library): the MREC being shown.
package com.appodeal.ads;

public class MrecManager {

    static ActiveAd currentAd;

    static ActiveAd getCurrentAd() {
        return currentAd;
    }
}
