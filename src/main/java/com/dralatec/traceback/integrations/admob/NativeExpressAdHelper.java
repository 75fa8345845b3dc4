/*
 * Handles AdMob native express ads, reported as NATIVE_HTML, for the shared AdEventHandler logic.
 * getAdObject walks up from a WebView to the enclosing NativeExpressAdView, and the unit-id and
 * listener accessors work on that view. register, setupListeners and destroy all pass one decoded
 * name to the base-class event methods.
 */
package com.dralatec.traceback.integrations.admob;

import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.NativeExpressAdView;
import com.dralatec.traceback.Advertising;

final class NativeExpressAdHelper extends AdEventHandler {
    NativeExpressAdHelper(AdMobConnector connector) {
        super(connector);
    }

    @Override
    final Advertising.AdType getAdType() {
        return Advertising.AdType.NATIVE_HTML;
    }

    @Override
    final String getAdViewClassName() {
        return NativeExpressAdView.class.getName();
    }

    @Override
    final String getLogTag() {
        // Here decode's arguments are length, offset, key, so this takes 33 chars starting at
        // offset 18 with a zero key. The order differs from the banner helper's decode.
        return decode(33, 18, '\0').intern();
    }

    @Override
    final String getAdUnitId(WebView view) {
        // The cast cannot fail, because getAdObject returns only a NativeExpressAdView or null.
        NativeExpressAdView adView = (NativeExpressAdView) getAdObject(view);
        return adView != null ? adView.getAdUnitId() : null;
    }

    @Override
    final Object getAdObject(WebView view) {
        // The walk starts at the WebView itself and returns null if no ancestor View is a
        // NativeExpressAdView.
        View viewToHandle = view;

        // Search up the view hierarchy to find the first AdMob view.
        while (viewToHandle != null && !NativeExpressAdView.class.isInstance(viewToHandle)) {
            ViewParent parent = viewToHandle.getParent();
            viewToHandle = parent instanceof View ? (View) parent : null;
        }
        return viewToHandle;
    }

    @Override
    final AdListener getListener(Object ad) {
        // Any other object gives null.
        if (ad instanceof NativeExpressAdView) {
            return ((NativeExpressAdView) ad).getAdListener();
        }
        return null;
    }

    @Override
    final void setListener(Object ad, AdListener listener) {
        if (ad instanceof NativeExpressAdView) {
            ((NativeExpressAdView) ad).setAdListener(listener);
        }
    }

    @Override
    public final void register() {
        // The name is 18 chars from offset 0. The same call appears in setupListeners and destroy,
        // so all three use one name.
        registerEvents(decode(18, 0, '\u23b5').intern());
    }

    @Override
    public final void setupListeners() {
        setupViewListeners(decode(18, 0, '\u23b5').intern());
    }

    @Override
    public final void destroy() {
        removeListeners(decode(18, 0, '\u23b5').intern());
    }

    private static long xorKey = -2074519643913797326L;
    private static char[] encodedChars = {};

    // Decodes length chars of the encoded table, starting at offset.
    private static String decode(int length, int offset, char key) {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            // Each char is table[offset + index] ^ index * xorKey ^ key, truncated to 16 bits. At
            // index 1, for example, the mask is xorKey ^ key.
            chars[index] = (char) (encodedChars[offset + index] ^ index * xorKey ^ key);
        }
        return new String(chars);
    }
}
