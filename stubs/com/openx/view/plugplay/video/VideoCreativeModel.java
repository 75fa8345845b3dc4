// Stand-in for the OpenX SDK's com.openx.view.plugplay.video.VideoCreativeModel, not the real library.
package com.openx.view.plugplay.video;

import com.openx.view.plugplay.models.CreativeModel;

public class VideoCreativeModel extends CreativeModel {
    public String vastClickthroughUrl;
}
