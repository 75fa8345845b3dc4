// Stand-in for the OpenX SDK's com.openx.view.plugplay.video.VideoCreativeProtocol, not the real library.
package com.openx.view.plugplay.video;

public interface VideoCreativeProtocol {
}
