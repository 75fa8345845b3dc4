// Stand-in for the OpenX SDK's com.openx.view.plugplay.views.AdViewManagerListener, not the real library.
package com.openx.view.plugplay.views;

public interface AdViewManagerListener {
}
