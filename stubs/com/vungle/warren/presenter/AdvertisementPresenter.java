// Stand-in for the Vungle SDK's com.vungle.warren.presenter.AdvertisementPresenter, not the real library: it holds the ad it shows and its placement.
package com.vungle.warren.presenter;

import com.vungle.warren.model.Advertisement;
import com.vungle.warren.model.Placement;

public class AdvertisementPresenter {
    private Advertisement advertisement;
    private Placement placement;
}
