// Stand-in for the Unity Ads SDK's com.unity3d.ads.request.WebRequestEvent, not the real library.
package com.unity3d.ads.request;

public enum WebRequestEvent {
    COMPLETE,
    FAILED
}
