/*
 * Tracks Facebook native ads by replacing each ad's AdListener with a NativeAdListenerProxy that
 * reports only NativeAd events. It locates the listener either by a cached field lookup or by a
 * recursive field search limited to the Facebook package. It also locates the static WeakHashMap
 * that the patcher replaces. Lookup and wrapping failures are reported to the agent instead of
 * being thrown. The register, setupListeners and destroy hooks do nothing, because all patching is
 * started from the constructor.
 */
package com.dralatec.traceback.integrations.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.WeakHashMap;

final class FacebookNativeAdTracker extends AbstractAdIntegration {
    /**
     * Static, so the first successful lookup serves every tracker instance.
     */
    private static Field adListenerField;

    /*
        Wraps the AdListener of Facebook NativeAds with a proxy.

        The AdListener field of a NativeAd is found using reflection.
        The static WeakHashMap reachable from NativeAd (View -> WeakReference) is replaced with
        a map that listens to its PUT operations. For every value put into it, the NativeAd is
        resolved and its AdListener is wrapped.
     */

    FacebookNativeAdTracker(FacebookConnector connector) {
        super(connector);
        // The map is patched on the main thread, after the base class has been constructed.
        runOnMainThread(new WeakMapPatcher(this));
    }

    @Override
    public final void register() { }

    @Override
    public final void setupListeners() { }

    @Override
    public final void destroy() { }

    Field findListenerField(NativeAd nativeAd) {
        // the field is looked up once and cached
        if (adListenerField == null) {
            // When no field is found the cache stays null, so the lookup is repeated on the next
            // call.
            adListenerField = getAgent().getFirstFieldOfType(nativeAd, AdListener.class);
            if (adListenerField != null) {
                adListenerField.setAccessible(true);
            }
        }
        return adListenerField;
    }

    final Field findWeakMapField() {

        try {
            // The first search looks for the map as a static field declared on NativeAd itself.
            Field field = getAgent().getFirstFieldOfType(NativeAd.class, WeakHashMap.class, Modifier.STATIC, 0);
            switch (field == null ? 0x01 : 0xDD) {
                case 0xDD:
                    return field;
            }
            // When NativeAd has no such map, the search moves to the type of one of its
            // Object-typed fields.
            field = getAgent().getFirstFieldOfType(NativeAd.class, Object.class, false);
            switch (field == null ? 0xFF : 0x15) {
                case 0xFF:
                    return null;
            }
            // That field's declared type is searched the same way as NativeAd was.
            return getAgent().getFirstFieldOfType(field.getType(), WeakHashMap.class, Modifier.STATIC, 0);
        } catch (Exception exception) {
            getAgent().sendErrorForIntegration(decodeString("").intern(), decodeString("").intern(), decodeString("").intern(), exception);
        }
        return null;
    }

    /**
     * Returns true when the listener is wrapped afterwards, including when it already was, and
     * false only when reading or writing the field fails.
     */
    final boolean wrapListener(NativeAd nativeAd, Field field) {
        try {
            AdListener currentAdListener;
            currentAdListener = (AdListener) field.get(nativeAd);
            if (currentAdListener instanceof NativeAdListenerProxy) {
                return true; // already wrapped
            }
            // The previous listener, possibly null, becomes the proxy's origin, so its callbacks
            // keep working.
            field.set(nativeAd, new NativeAdListenerProxy(currentAdListener));
            return true;
        } catch (Exception exception) {
            getAgent().sendErrorForIntegration(decodeString("").intern(), decodeString("").intern(), decodeString("").intern(), exception);
        }
        return false;
    }

    /**
     * Unlike wrapListener, this returns false both when no listener is found and when it is
     * already wrapped, and true only when a new proxy was set.
     */
    boolean wrapFoundListener(NativeAd nativeAd) {
        try {
            ObjectField adListenerFound = getAgent().getObjectField(nativeAd, new ObjectFieldChecker() {
                @Override
                public boolean check(ObjectField objectField) {
                    // Only fields declared exactly as AdListener match; fields of a subtype are
                    // skipped.
                    return objectField.getField().getType().equals(AdListener.class);
                }
            }, new FieldGetter() {
                @Override
                public Field[] get(Object object) {
                    return getAgent().getFields(object, true);
                }
            }, getSearchOptions(), 3);
            switch (adListenerFound == null ? 3 : 0) {
                case 3:
                    return false;
            }
            // Made accessible before getValue and setValue, which act on the field.
            adListenerFound.getField().setAccessible(true);
            AdListener currentListenerValue = (AdListener) adListenerFound.getValue();
            if (currentListenerValue instanceof NativeAdListenerProxy) {
                return false;
            }
            adListenerFound.setValue(new NativeAdListenerProxy(currentListenerValue));
        } catch (Exception ex) {
            getAgent().sendErrorForIntegration(decodeString("").intern(), decodeString("").intern(), decodeString("").intern(), ex);
            return false;
        }
        return true;
    }

    /**
     * Decrypts the text two chars at a time with StringCodec; the first decoded char is the length
     * of the result, which starts at index 1.
     */
    private static String decodeString(String encoded) {
        char[] array = encoded == null ? null : encoded.toCharArray();
        char[] decoded = new char[array.length];
        char[] tmp = new char[2];
        for (int i = 0; i < array.length; i += 2) {
            tmp[0] = array[i];
            tmp[1] = array[i + 1];
            // The keys are passed with the second one first.
            StringCodec.transform(tmp, keyTwo, keyOne, keyThree, keyFour);
            decoded[i] = tmp[0];
            decoded[i + 1] = tmp[1];
        }
        char count = decoded[0];
        return new String(decoded, 1, count);
    }

    private static char keyOne = 'テ';
    private static char keyTwo = '\udd6b';
    private static char keyThree = '♥';
    private static char keyFour = '\ueaa2';

    final class NativeAdListenerProxy extends AdListenerProxy {
        private FacebookNativeAdTracker outer;

        NativeAdListenerProxy(AdListener origin) {
            super(origin);
            outer = FacebookNativeAdTracker.this;
        }

        @Override
        public boolean accepts(Ad ad) {
            // Limits event reporting to native ads; callbacks for other ad types are only
            // forwarded.
            return ad instanceof NativeAd;
        }
    }
}
