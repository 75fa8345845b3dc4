// Stand-in for the Unity Ads SDK's com.unity3d.ads2.mediation.IUnityAdsExtendedListener, not the real library.
package com.unity3d.ads2.mediation;

import com.unity3d.ads2.IUnityAdsListener;
import com.unity3d.ads2.UnityAds;

public interface IUnityAdsExtendedListener extends IUnityAdsListener {
    void onUnityAdsClick(String placementId);

    void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState);
}
