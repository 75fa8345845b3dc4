/*
 * Callbacks for banner load, load failure, show and click events; the load callback carries an int
 * and a boolean.
 */
package com.appodeal.ads;

public interface BannerCallbacks {
    public void onBannerLoaded(int i, boolean b);
    public void onBannerFailedToLoad();
    public void onBannerShown();
    public void onBannerClicked();
}
