// Stand-in for the Unity Ads SDK's com.unity3d.ads2.request.WebRequestEvent, not the real library.
package com.unity3d.ads2.request;

public enum WebRequestEvent {
    COMPLETE,
    FAILED
}
