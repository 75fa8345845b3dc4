// Stand-in for the OpenX SDK's com.openx.view.plugplay.views.AdView, not the real library.
package com.openx.view.plugplay.views;

import android.content.Context;
import android.widget.FrameLayout;

import com.openx.view.plugplay.listeners.AdEventsListener;

import java.util.ArrayList;

/**
 * Only stores the listeners added to it; none is ever called here.
 */
public class AdView extends FrameLayout {
    public String domain;
    private AdViewManager adViewManager;
    private final ArrayList<AdEventsListener> adEventsListeners = new ArrayList<AdEventsListener>();

    public AdView(Context context) {
        super(context);
    }

    public void addAdEventListener(AdEventsListener listener) {
        adEventsListeners.add(listener);
    }
}
