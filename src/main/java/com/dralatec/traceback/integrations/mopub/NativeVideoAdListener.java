/*
 * Finds native video ads on screen by checking the current activity's view tree on every frame. It
 * stops at the first step that is missing: no activity, no MediaLayout, or a click listener that
 * is not an inner class of MoPubVideoNativeAd. When all are present, it reads the video ad from a
 * field of that listener and passes it to wrapEventListener. setupListeners and destroy add and
 * remove this frame listener through the agent.
 */
package com.dralatec.traceback.integrations.mopub;

import android.app.Activity;
import android.view.View;

import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.MediaLayout;
import com.mopub.nativeads.MoPubCustomEventVideoNative;
import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.FrameListener;
import com.dralatec.traceback.LogUtils;

import java.lang.reflect.Field;

/**
 * Tracks the native video ads that play in a {@link MediaLayout}, which {@link MoPubViewClickTracker}
 * leaves out: on each frame, the video ad held by the click listener of the current activity's media
 * layout gets its event listener wrapped.
 */
final class NativeVideoAdListener extends MopubNativeAdTracker implements FrameListener {
    private static final String LOG_TAG = "NativeVideoAdListener";
    /**
     * A static cache shared by all instances. It is looked up on the first matching listener and
     * reused for every later one.
     */
    private static Field videoAdField;

    NativeVideoAdListener(DralatecConnector connector) {
        super(connector);
    }

    @Override
    public void setupListeners() {
        getAgent().setupFrameListener(this);
    }

    @Override
    public void register() {
    }

    @Override
    public void destroy() {
        getAgent().removeFrameListener(this);
    }

    @Override
    public void onFrameChanged() {
        Activity activity = getAgent().getCurrentActivity();
        if (activity == null) {
            return;
        }
        // Searches the current activity's decor view for a MediaLayout, and returns when there is
        // none.
        MediaLayout mediaLayout = getAgent().getView(activity.getWindow().getDecorView(), MediaLayout.class, false);
        if (mediaLayout == null) {
            return;
        }
        View.OnClickListener clickListener = getAgent().getOnClickListener(mediaLayout);
        // Only listeners whose enclosing class is MoPubVideoNativeAd hold the video ad. Other
        // listeners on the layout are ignored.
        if (clickListener == null
                || !MoPubCustomEventVideoNative.MoPubVideoNativeAd.class.equals(clickListener.getClass().getEnclosingClass())) {
            return;
        }
        try {
            if (videoAdField == null) {
                videoAdField = getAgent().getFirstFieldOfType(clickListener, MoPubCustomEventVideoNative.MoPubVideoNativeAd.class);
                // setAccessible allows reading the field even when it is private.
                videoAdField.setAccessible(true);
            }
            // This runs on every frame in which the layout is found, so the same ad can be passed
            // to wrapEventListener many times.
            wrapEventListener((BaseNativeAd) videoAdField.get(clickListener));
        } catch (IllegalAccessException e) {
            LogUtils.LogError(LOG_TAG, "Could not read the video ad: " + e.getLocalizedMessage());
        }
    }
}
