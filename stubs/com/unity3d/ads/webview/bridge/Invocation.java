// Stand-in for the Unity Ads SDK's com.unity3d.ads.webview.bridge.Invocation, not the real library.
package com.unity3d.ads.webview.bridge;

public class Invocation {
}
