/*
 * On each frame change, waits until Unity Ads has a current WebViewApp. It then wraps that app in
 * a CallbackWebViewAppProxy unless it is already one, installs the listener wrapper, and removes
 * itself so this runs once.
 */
package com.dralatec.traceback.integrations.unityads;

import com.dralatec.traceback.FrameListener;
import com.unity3d.ads2.webview.WebViewApp;

final class UnityAdsFrameListener implements FrameListener {
    private UnityAdsAdListener adapter;

    UnityAdsFrameListener(UnityAdsAdListener adListener) {
        this.adapter = adListener;
    }

    @Override
    public final void onFrameChanged() {
        WebViewApp app = WebViewApp.getCurrentApp();
        if (app != null) {
            if (!(app instanceof CallbackWebViewAppProxy)) {
                WebViewApp.setCurrentApp(new CallbackWebViewAppProxy(this.adapter, app));
            }

            UnityAdsAdListener.installListener(this.adapter);
            this.adapter.getAgent().removeFrameListener(this);
        }

    }
}
