// Stand-in for the Unity Ads SDK's com.unity3d.ads.webview.WebViewEventCategory, not the real library.
package com.unity3d.ads.webview;

public enum WebViewEventCategory {
    ADUNIT,
    REQUEST
}
