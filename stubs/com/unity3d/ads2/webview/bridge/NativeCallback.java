// Stand-in for the Unity Ads SDK's com.unity3d.ads2.webview.bridge.NativeCallback, not the real library.
package com.unity3d.ads2.webview.bridge;

public class NativeCallback {
    private final String id;

    public NativeCallback(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
