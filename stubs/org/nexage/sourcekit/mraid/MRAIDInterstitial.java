// Stand-in for the MRAID library's interstitial (not the real library).
package org.nexage.sourcekit.mraid;

public class MRAIDInterstitial {

    private boolean destroyed;

    public void destroy() {
        destroyed = true;
    }
}
