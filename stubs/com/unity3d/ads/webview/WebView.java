// Stand-in for the Unity Ads SDK's com.unity3d.ads.webview.WebView, not the real library.
package com.unity3d.ads.webview;

public class WebView {
}
