// Stand-in for the MoPub SDK's com.mopub.nativeads.ClickInterface, not the real library.
package com.mopub.nativeads;

import android.view.View;

public interface ClickInterface {
    void handleClick(View view);
}
