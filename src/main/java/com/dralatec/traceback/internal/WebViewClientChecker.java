/*
 * Accepts only fields whose declared type is exactly WebViewClient, so a field declared as a
 * subclass fails.
 */
package com.dralatec.traceback.internal;

import android.webkit.WebViewClient;

import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;

final class WebViewClientChecker implements ObjectFieldChecker {

    @Override
    public final boolean check(ObjectField field) {
        return WebViewClient.class.equals(field.getField().getType());
    }
}
