/*
 * Field filter for the reflective NativeAd search, accepting a field only when its declared type
 * is exactly NativeAd.
 */
package com.dralatec.traceback.integrations.facebook;

import com.facebook.ads.NativeAd;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;

final class NativeAdFieldChecker implements ObjectFieldChecker {

    private FacebookNativeAdTracker owner;

    NativeAdFieldChecker(FacebookNativeAdTracker adTracker) {
        this.owner = adTracker;
    }

    @Override
    public boolean check(ObjectField objectField) {
        // Uses equals rather than isAssignableFrom, so fields typed as a subclass or supertype of
        // NativeAd are rejected.
        return objectField.getField().getType().equals(NativeAd.class);
    }
}
