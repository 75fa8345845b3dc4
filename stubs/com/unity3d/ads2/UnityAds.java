// Stand-in for the Unity Ads SDK's com.unity3d.ads2.UnityAds, not the real library.
package com.unity3d.ads2;

public final class UnityAds {
    private static IUnityAdsListener listener;

    /**
     * A fixed string here, whereas the SDK reports the version of its own build.
     */
    public static String getVersion() {
        return "2.3.0";
    }

    public static IUnityAdsListener getListener() {
        return listener;
    }

    public static void setListener(IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
    }

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED,
        INTERNAL_ERROR,
        SHOW_ERROR
    }

    public enum PlacementState {
        READY,
        NOT_AVAILABLE,
        DISABLED,
        WAITING,
        NO_FILL
    }
}
