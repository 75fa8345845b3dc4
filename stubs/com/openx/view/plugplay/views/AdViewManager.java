// Stand-in for the OpenX SDK's com.openx.view.plugplay.views.AdViewManager, not the real library.
package com.openx.view.plugplay.views;

public class AdViewManager {
    public String auid;
    public String vastUrl;
    private AdViewManagerListener adViewManagerListener;
}
