// Stand-in for the Unity Ads SDK's com.unity3d.ads2.IUnityAdsListener, not the real library.
package com.unity3d.ads2;

public interface IUnityAdsListener {
    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState result);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
