/*
 * Handles AdMob banner ads for the shared AdEventHandler logic. getAdObject finds the AdView that
 * contains a given WebView, and getAdUnitId, getListener and setListener work on that view.
 * register, setupListeners and destroy all pass the same decoded name to the base-class event
 * methods.
 */
package com.dralatec.traceback.integrations.admob;

import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.dralatec.traceback.Advertising;

final class BannerAdHelper extends AdEventHandler {

    BannerAdHelper(AdMobConnector connector) {
        super(connector);
    }

    @Override
    final Advertising.AdType getAdType() {
        return Advertising.AdType.BANNER;
    }

    @Override
    final String getAdViewClassName() {
        return AdView.class.getName();
    }

    @Override
    final String getLogTag() {
        // The log tag is the 26 chars starting at offset 11 in encodedChars, decoded with a zero
        // key.
        return decode(11, '\0', 26).intern();
    }

    @Override
    final String getAdUnitId(WebView view) {
        // The cast cannot fail, because getAdObject returns only an AdView or null.
        AdView adView = (AdView) getAdObject(view);
        return adView != null ? adView.getAdUnitId() : null;
    }

    @Override
    final Object getAdObject(WebView view) {
        // The walk starts at the WebView itself. It stops at the first AdView, or returns null
        // once a parent is not a View, as at the top of the hierarchy.
        View viewToHandle = view;

        // Search up the view hierarchy to find the first AdMob view.
        while (viewToHandle != null && !AdView.class.isInstance(viewToHandle)) {
            ViewParent parent = viewToHandle.getParent();
            viewToHandle = parent instanceof View ? (View) parent : null;
        }
        return viewToHandle;
    }

    @Override
    final AdListener getListener(Object adView) {
        // Objects that are not AdViews give null, so the caller must handle a missing listener.
        if (adView instanceof AdView) {
            return ((AdView) adView).getAdListener();
        }
        return null;
    }

    @Override
    final void setListener(Object adView, AdListener listener) {
        if (adView instanceof AdView) {
            ((AdView) adView).setAdListener(listener);
        }
    }

    @Override
    public final void register() {
        // The same decoded name (11 chars at offset 0) is used in register, setupListeners and
        // destroy, so all three refer to the same registration.
        registerEvents(decode(0, '\u2a4f', 11).intern());
    }

    @Override
    public final void setupListeners() {
        setupViewListeners(decode(0, '\u2a4f', 11).intern());
    }

    @Override
    public final void destroy() {
        removeListeners(decode(0, '\u2a4f', 11).intern());
    }

    private static long xorKey = -8180388731728425850L;
    private static char[] encodedChars = {};

    // Decodes length chars of the encoded table, starting at offset.
    private static String decode(int offset, char key, int length) {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            // Each char is table[offset + index] ^ index * xorKey ^ key, truncated to 16 bits. At
            // index 0 the product is 0, so the first char is just table[offset] ^ key.
            chars[index] = (char) (encodedChars[offset + index] ^ index * xorKey ^ key);
        }
        return new String(chars);
    }
}
