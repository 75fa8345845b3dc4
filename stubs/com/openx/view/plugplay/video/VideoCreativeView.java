// Stand-in for the OpenX SDK's com.openx.view.plugplay.video.VideoCreativeView, not the real library.
package com.openx.view.plugplay.video;

import android.content.Context;
import android.widget.FrameLayout;

public class VideoCreativeView extends FrameLayout {
    public VideoCreativeView(Context context) {
        super(context);
    }
}
