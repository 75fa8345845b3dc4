// Stand-in for the Mobvista SDK's CommonClickControl (not the real library): called members only.
// It follows no redirects: a click starts and at once finishes a redirection with no URL.
package com.mobvista.msdk.click;

import android.content.Context;

import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.NativeListener;

public class CommonClickControl {

    private final Context context;
    private final String unitId;
    private NativeListener.NativeTrackingListener trackingListener;
    private boolean jump;

    public CommonClickControl(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    public void addTackingListener(NativeListener.NativeTrackingListener listener) {
        trackingListener = listener;
    }

    public void setJump(boolean jump) {
        this.jump = jump;
    }

    public void click(Campaign campaign) {
        if (trackingListener != null) {
            trackingListener.onStartRedirection(campaign, null);
            trackingListener.onFinishRedirection(campaign, null);
        }
    }
}
