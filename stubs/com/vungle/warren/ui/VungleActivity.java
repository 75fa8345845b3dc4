// Stand-in for the Vungle SDK's com.vungle.warren.ui.VungleActivity, not the real library: the activity that shows an ad through its presenter.
package com.vungle.warren.ui;

import android.app.Activity;

import com.vungle.warren.presenter.AdvertisementPresenter;

public class VungleActivity extends Activity {
    private AdvertisementPresenter presenter;
}
