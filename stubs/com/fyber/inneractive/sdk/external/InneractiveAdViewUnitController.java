// Stand-in for the Fyber Inneractive SDK's com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController, not the real library.
package com.fyber.inneractive.sdk.external;

import android.view.ViewGroup;

import com.fyber.inneractive.sdk.ui.IAmraidWebView;

/**
 * Shows the ad of its spot in a web view that it adds to the given layout.
 */
public class InneractiveAdViewUnitController {
    private final InneractiveAdSpot adSpot;

    public InneractiveAdViewUnitController(InneractiveAdSpot adSpot) {
        this.adSpot = adSpot;
    }

    public InneractiveAdSpot getAdSpot() {
        return adSpot;
    }

    public void bindView(ViewGroup layout) {
        layout.addView(new IAmraidWebView(layout.getContext(), this));
    }
}
