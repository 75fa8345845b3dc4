// Stand-in for the MoPub SDK's com.mopub.mobileads.MraidActivity, not the real library.
package com.mopub.mobileads;

import android.app.Activity;

import com.mopub.mraid.MraidController;

public class MraidActivity extends Activity {
    private MraidController mraidController;

    public void setMraidController(MraidController mraidController) {
        this.mraidController = mraidController;
    }
}
