/*
 * Callbacks for MREC load, load failure, show and click events; the load callback carries a
 * boolean.
 */
package com.appodeal.ads;

public interface MrecCallbacks {
    public void onMrecLoaded(boolean b);
    public void onMrecFailedToLoad();
    public void onMrecShown();
    public void onMrecClicked();
}
