// Stand-in for the MoPub SDK's com.mopub.mobileads.MoPubView, not the real library.
package com.mopub.mobileads;

import android.content.Context;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {
    public MoPubView(Context context) {
        super(context);
    }
}
