// Stand-in for the Appodeal SDK's banner manager (not the real library): the banner being shown.
package com.appodeal.ads;

public class BannerManager {

    static ActiveAd currentAd;

    static ActiveAd getCurrentAd() {
        return currentAd;
    }
}
