// Stand-in for the Mobvista SDK's VideoFeedsPlayerListener (not the real library): called members only.
package com.mobvista.msdk.playercommon;

public interface VideoFeedsPlayerListener {

    void onPlayCompleted();

    void OnBufferingStar(String msg);

    void OnBufferingEnd();

    void onPlaySetDataSourceError(String msg);

    void onPlayError(String msg);

    void onPlayStarted(int allDuration);

    void onPlayProgress(int curPlayPosition, int allDuration);
}
