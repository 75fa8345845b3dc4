// Stand-in for the Unity Ads SDK's com.unity3d.ads2.webview.WebView, not the real library.
package com.unity3d.ads2.webview;

public class WebView {
}
