/*
 * Accepts a field only when its declared type is exactly WebChromeClient, so fields typed as a
 * subclass are rejected.
 */
package com.dralatec.traceback.internal;

import android.webkit.WebChromeClient;

import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;

final class WebChromeClientChecker implements ObjectFieldChecker {

    @Override
    public final boolean check(ObjectField field) {

        return WebChromeClient.class.equals(field.getField().getType());
    }
}
