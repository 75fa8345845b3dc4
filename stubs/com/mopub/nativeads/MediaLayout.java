// Stand-in for the MoPub SDK's com.mopub.nativeads.MediaLayout, not the real library.
package com.mopub.nativeads;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaLayout extends FrameLayout {
    public MediaLayout(Context context) {
        super(context);
    }
}
