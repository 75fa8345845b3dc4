package com.dralatec.traceback.internal;

import android.content.Context;

/**
 * Implemented by the attribution fetchers; {@link #attach} starts fetching for the given listener.
 */
public interface AttributionStarter {

	void attach(Context mContext, AttributionListener listener);
}
