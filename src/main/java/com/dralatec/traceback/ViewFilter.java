/*
 * Decides per view whether it is kept; IAgent takes one in setupViewListeners and
 * getAdWebViewFromActivity.
 */
package com.dralatec.traceback;

import android.view.View;

public interface ViewFilter {

    boolean shouldKeep(View view);
}
