// Stand-in for the Upsight mediation AppLovin SDK's com.upsight.mediation.al.sdk.AppLovinAdVideoPlaybackListener, not the real library.
package com.upsight.mediation.al.sdk;

public interface AppLovinAdVideoPlaybackListener {
    void videoPlaybackBegan(AppLovinAd ad);

    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
