// Stand-in for the Mobvista SDK's PlayerView (not the real library): called members only.
// It decodes no video: it keeps the data, the listener and the position it is given.
package com.mobvista.msdk.playercommon;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PlayerView extends FrameLayout {

    private String playUrl;
    private String videoKey;
    private VideoFeedsPlayerListener playerListener;
    private int curPosition;
    private boolean playing;
    private boolean soundOn = true;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean initVFPData(String playUrl, String videoKey, VideoFeedsPlayerListener listener) {
        if (TextUtils.isEmpty(playUrl) || listener == null) {
            return false;
        }
        this.playUrl = playUrl;
        this.videoKey = videoKey;
        this.playerListener = listener;
        return true;
    }

    public VideoFeedsPlayerListener getPlayerListener() {
        return playerListener;
    }

    public void playVideo(int position) {
        curPosition = position;
        playing = true;
    }

    public int getCurPosition() {
        return curPosition;
    }

    public void openSound() {
        soundOn = true;
    }

    public void closeSound() {
        soundOn = false;
    }

    public void onPause() {
        playing = false;
    }

    public void onResume() {
        if (playerListener != null) {
            playing = true;
        }
    }

    public void release() {
        playing = false;
        playerListener = null;
    }
}
