/*
 * Connects the shared ad-event handling in AdEventHandler to PublisherAdView banners from the
 * Google Mobile Ads library. Given a WebView, getAdObject and getAdUnitId climb its parent chain
 * until they reach a PublisherAdView. getListener and setListener read and replace that view's
 * AdListener, and any other object yields null or is left alone. The register, setupListeners and
 * destroy hooks pass a string from decode to the matching base-class methods. Most methods also
 * step the two static counters, which all instances share.
 */
package com.dralatec.traceback.integrations.admob;

import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.dralatec.traceback.Advertising;

/**
 * DoubleClick integration.
 */
final class DfpIntegration extends AdEventHandler {
    /**
     * Counters stepped with mod-128 arithmetic by the methods below; the parity of the latest
     * value picks which branch runs.
     */
    private static int counterA = 0;
    private static int counterB = 1;
    /**
     * The four key chars are passed to CharCipher.teaDecrypt in the order keyOne, keyTwo,
     * keyThree, keyFour.
     */
    private static char keyTwo = (char) 17068;
    private static char keyOne = (char) 27380;
    private static char keyThree = (char) 9376;
    private static char keyFour = (char) 59447;

    DfpIntegration(AdMobConnector connector) {
        super(connector);
        // The decoded string is interned and then dropped, so this call only runs decode once per
        // construction and advances the shared counters.
        decode("").intern();
    }

    // Decrypts the text two chars at a time; the first decrypted char holds the result length.
    private static String decode(String text) {
        counterB = ((counterA + 79) % 128);
        char[] s = text != null ? text.toCharArray() : null;
        char[] rv = new char[s.length];
        char[] b = new char[2];
        counterA = ((counterB + 89) % 128);
        int v3 = 0;
        // counterB does not change inside the loop, so every pass takes the same branch. From the
        // initial counters (A=0, B=1), B becomes 79 and A becomes (79+95)%128=46, which is even,
        // so chars are decrypted in pairs.
        while (v3 < s.length) {
            counterA = ((counterB + 95) % 128);
            if ((counterA % 2) == 0) {
                // Each pair is decrypted in place through b and copied back to the same positions
                // in rv, which assumes text has an even length.
                b[0] = s[v3];
                b[1] = s[v3 + 1];
                CharCipher.teaDecrypt(b, keyOne, keyTwo, keyThree, keyFour);
                rv[v3] = b[0];
                rv[v3 + 1] = b[1];
                v3 += 2;
            } else {
                b[0] = s[v3];
                b[1] = s[v3 - 1];
                CharCipher.teaDecrypt(b, keyOne, keyTwo, keyThree, keyFour);
                rv[v3] = b[0];
                rv[v3 + 0] = b[1];
                v3 += 95;
            }
        }
        // The first decrypted char is a length n, and the result is rv[1..n], so n must be at most
        // rv.length-1; any chars after that are ignored.
        char c1 = rv[0];
        String out = new String(rv, 1, c1);
        counterA = ((counterB + 83) % 128);
        return out;
    }

    @Override
    final AdListener getListener(Object adObj) {
        counterA = ((counterB + 97) % 128);
        AdListener listener;
        // Only a PublisherAdView carries a listener to return; any other object, null included,
        // gives null.
        if (adObj instanceof PublisherAdView) {
            counterB = ((counterA + 59) % 128);
            if ((counterB % 2) == 0) {
                listener = ((PublisherAdView) adObj).getAdListener();
                ((DfpIntegration) null).superHashCode();
                return listener;
            }
            listener = ((PublisherAdView) adObj).getAdListener();
            return listener;
        }
        listener = null;
        return listener;
    }

    @Override
    final Advertising.AdType getAdType() {
        counterB = ((counterA + 63) % 128);
        Advertising.AdType adType;
        if ((counterB % 2) != 0) {
            adType = Advertising.AdType.BANNER;
        } else {
            adType = Advertising.AdType.BANNER;
            int length = ((Object[]) null).length;
        }
        counterB = ((counterA + 35) % 128);
        return adType;
    }

    @Override
    final String getAdUnitId(WebView myView) {
        // Climbs from the WebView through parents that are Views and stops at the first
        // PublisherAdView. The loop ends with temp null when a parent is not a View.
        View temp = myView;
        while (temp != null) {
            counterA = ((counterB + 33) % 128);
            if ((counterA % 2) == 0) {
                if (PublisherAdView.class.isInstance(temp)) {
                    break;
                }
            } else {
                boolean instance = PublisherAdView.class.isInstance(temp);
                int zero = 67 / 0;
                if (instance) {
                    break;
                }
            }
            counterB = ((counterA + 123) % 128);
            ViewParent parent = temp.getParent();
            temp = parent instanceof View ? (View) parent : null;
            counterA = ((counterB + 73) % 128);
        }
        // Casting null is allowed, so a search that found nothing returns null here instead of an
        // ad unit id.
        PublisherAdView dfpAd = (PublisherAdView) temp;
        return dfpAd != null ? dfpAd.getAdUnitId() : null;
    }

    @Override
    final void setListener(Object adObj, AdListener listener) {
        counterB = ((counterA + 81) % 128);
        if ((counterB % 2) == 0) {
        }
        // Objects other than PublisherAdView are ignored, so the listener is set only on the
        // banner view itself.
        if (adObj instanceof PublisherAdView) {
            counterA = ((counterB + 83) % 128);
            if ((counterA % 2) == 0) {
                ((PublisherAdView) adObj).setAdListener(listener);
            } else {
                ((PublisherAdView) adObj).setAdListener(listener);
                ((DfpIntegration) null).superHashCode();
            }
        }
        counterA = ((counterB + 35) % 128);
        if ((counterA % 2) != 0) {
        }
    }

    @Override
    final Object getAdObject(WebView myView) {
        View temp = myView;
        counterA = ((counterB + 37) % 128);
        if ((counterA % 2) != 0) {
            int length = ((Object[]) null).length;
        }
        // Returns the nearest PublisherAdView as a plain Object; if the loop runs out, temp is
        // null and that null is returned.
        while (temp != null) {
            counterB = ((counterA + 23) % 128);
            if ((counterB % 2) == 0) {
                boolean instance = PublisherAdView.class.isInstance(temp);
                ((DfpIntegration) null).superHashCode();
                if (instance) {
                    return temp;
                }
            } else {
                if (PublisherAdView.class.isInstance(temp)) {
                    return temp;
                }
            }
            counterA = ((counterB + 29) % 128);
            ViewParent parent = temp.getParent();
            temp = parent instanceof View ? (View) parent : null;
        }
        return temp;
    }

    @Override
    final String getAdViewClassName() {
        counterA = ((counterB + 67) % 128);
        String name;
        if ((counterA % 2) != 0) {
            name = PublisherAdView.class.getName();
            int length = ((Object[]) null).length;
        } else {
            name = PublisherAdView.class.getName();
        }
        counterB = ((counterA + 69) % 128);
        return name;
    }

    @Override
    final String getLogTag() {
        // The tag is decoded again on every call rather than cached in a field.
        counterA = ((counterB + 57) % 128);
        String key;
        if ((counterA % 2) == 0) {
            key = decode("").intern();
        } else {
            key = decode("").intern();
            int length = ((Object[]) null).length;
        }
        counterA = ((counterB + 85) % 128);
        return key;
    }

    @Override
    public final void destroy() {
        counterB = ((counterA + 125) % 128);
        if ((counterB % 2) == 0) {
        }
        // The decoded string is passed to the base class so it can remove the listeners it set up
        // under that name.
        removeListeners(decode("").intern());
        counterA = ((counterB + 33) % 128);
        if ((counterA % 2) != 0) {
        }
    }

    @Override
    public final void register() {
        counterB = ((counterA + 73) % 128);
        boolean b = (counterB % 2) != 0;
        if (b) {
            // Event registration is left to the base class, keyed by the decoded string.
            registerEvents(decode("").intern());
        } else {
            registerEvents(decode("").intern());
            int zero = 8 / 0;
        }
        counterA = ((counterB + 11) % 128);
        if ((counterA % 2) != 0) {
        }
    }

    @Override
    public final void setupListeners() {
        counterA = ((counterB + 95) % 128);
        if ((counterA % 2) != 0) {
        }
        // View listeners are set up by the base class using the decoded string.
        setupViewListeners(decode("").intern());
        counterB = ((counterA + 31) % 128);
        if ((counterB % 2) == 0) {
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
