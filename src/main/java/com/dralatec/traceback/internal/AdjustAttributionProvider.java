/*
 * Polls the Adjust SDK on the main thread for an install attribution and passes it to a listener
 * once one exists. attach builds a repeating check and also posts an immediate first check with
 * the same logic. On a null attribution, a check schedules the repeating task after 5000 ms on the
 * shared handler, but only while retryEnabled is true, reading that flag under the class lock.
 * When an attribution arrives, its non-null String fields are copied into a map, passed along with
 * the Adjust device id, and the handler and task references are cleared.
 */
package com.dralatec.traceback.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public final class AdjustAttributionProvider implements AttributionStarter {

    /**
     * When false, a check that finds no attribution schedules no further poll, so the polling
     * chain ends after the current run.
     */
    boolean retryEnabled = true;
    /**
     * Bound to the main looper, so every delayed retry runs on the main thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Assigned in attach, so attach must run before any retry can be scheduled.
     */
    Runnable pollTask;


    @Override
    public final void attach(final Context context, final AttributionListener listener) {

        // Captured so the anonymous runnables can read and clear this instance's handler and task.
        final AdjustAttributionProvider provider = this;

        // Re-posts itself every 5 seconds until Adjust has an attribution available
        this.pollTask = new SafeRunnable() {
            @Override
            public final void safeRun() {
                try {
                    AdjustAttribution attribution = Adjust.getDefaultInstance().getAttribution();

                    if (attribution != null){
                        if (attribution != null) {
                            listener.onAttributionData(decryptString('\ua035', "", "", "", 0).intern(), fieldsToMap(attribution), getAdid());
                        }

                        provider.handler = null;
                        provider.pollTask = null;
                    } else {
                        // Locking on the class object orders this read of the flag with any other
                        // code synchronized on the same class.
                        synchronized (AdjustAttributionProvider.class) {
                            if (provider.retryEnabled) {
                                provider.handler.postDelayed(provider.pollTask, 5000);
                            }
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
        };

        // Checks once right away on a fresh main-thread handler, so an attribution that is already
        // available is delivered without waiting five seconds.
        new Handler(Looper.getMainLooper()).post(new SafeRunnable() {
            @Override
            public final void safeRun() {
                try {
                    AdjustAttribution attribution = Adjust.getDefaultInstance().getAttribution();
                    if (attribution != null){
                        if (attribution != null) {
                            listener.onAttributionData(decryptString('\ua035', "", "", "", 0).intern(), fieldsToMap(attribution), getAdid());
                        }

                        provider.handler = null;
                        provider.pollTask = null;
                    } else {
                        synchronized (AdjustAttributionProvider.class) {
                            if (provider.retryEnabled) {
                                provider.handler.postDelayed(provider.pollTask, 5000);
                            }
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
        });
    }

    /**
     * Logs and returns null instead of throwing when the SDK call fails.
     */
    static String getAdid() {
        try {
            return Adjust.getAdid();
        } catch (Throwable e) {
            LogUtils.LogError(decryptString('\0', "", "", "", 0).intern(), decryptString('\0', "", "", "", 0).intern(), e);
            return null;
        }
    }

    // Decodes an obfuscated string: both key arrays are mixed per character and XORed with the encoded text
    static String decryptString(char keyMask, String seed, String encoded, String key, int seedOffset) {
        char[] encodedChars;
        char[] seedChars;
        char[] keyChars = (key != null ? key.toCharArray() : null);
        if (encoded != null) {
            encodedChars = encoded.toCharArray();
        } else {
            encodedChars = null;
        }
        if (seed != null) {
            seedChars = seed.toCharArray();
        } else {
            seedChars = null;
        }
        // For each index, mixBlocks updates both state arrays in place. The output char is then
        // the encoded char XORed with the key slot at (index+3)%4 and a fixed constant: index 0
        // uses slot 3, and index 1 uses slot 0.
        char[] keyState = keyChars.clone();
        char[] seedState = seedChars.clone();
        keyState[0] = ((char) (keyState[0] ^ keyMask));
        seedState[2] += ((char) seedOffset);
        char[] result = new char[encodedChars.length];
        int index = 0;
        while (index < encodedChars.length) {
            BlockMixer.mixBlocks(keyState, seedState, index);
            result[index] = ((char) (encodedChars[index] ^ keyState[(index + 3) % 4] ^ '\u79b9'));
            ++index;
        }
        return new String(result);
    }

    /**
     * Reads only the runtime class's own declared fields, not inherited ones. A null value is
     * skipped, and any field whose read or String cast throws is left out, so the result may be an
     * empty map.
     */
    static Map<String, String> fieldsToMap(Object object) {
        Map<String,String> fieldsMap = new HashMap<String, String>();

        for (Field field : object.getClass().getDeclaredFields()) {
            try {
                if (field.get(object) != null) {
                    fieldsMap.put(field.getName(), (String)field.get(object));
                }
            } catch (Exception ignored) {
            }
        }
        return fieldsMap;
    }}
