// Stand-in for the Mobvista SDK's SoundImageView (not the real library): called members only.
package com.mobvista.msdk.offerwall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SoundImageView extends ImageView {

    private boolean soundStatus = true;

    public SoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getStatus() {
        return soundStatus;
    }

    public void setSoundStatus(boolean soundStatus) {
        this.soundStatus = soundStatus;
        setSelected(!soundStatus);
    }
}
