/*
 * Wraps a MediaPlayer completion listener so an exception it throws is caught and reported through
 * TraceLogger.logThrowable rather than reaching the player. It then passes the same player to an
 * optional fallback listener. The wrapped listener runs first and the fallback after it, whether
 * or not the first one threw.
 */
package com.dralatec.traceback.internal;

import android.media.MediaPlayer;

public final class SafeCompletionListener implements MediaPlayer.OnCompletionListener {
    private MediaPlayer.OnCompletionListener fallbackListener;
    private MediaPlayer.OnCompletionListener listener;

    public SafeCompletionListener(MediaPlayer.OnCompletionListener fallbackListener,
                                  MediaPlayer.OnCompletionListener listener) {
        this.fallbackListener = fallbackListener;
        this.listener = listener;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        int i = tickCount + 15;
        tickIndex = (i % 128);
        boolean even = i % 2 == 0;

        // A null listener raises a NullPointerException here, which is caught and logged like any
        // other Exception, so the fallback still runs.
        try {
            if (even) {
                listener.onCompletion(player);
                int trap = 31 / 0;
            } else {
                listener.onCompletion(player);
            }
        } catch (Exception e) {
            String message = decodeChars('\u0420', 29, 0);
            message = message.intern();
            String where = decodeChars('\u2928', 33, 29);
            where = where.intern();
            TraceLogger.logThrowable(message, where, e, false);
        }

        // The fallback call sits outside the try, so anything it throws reaches the caller
        // unlogged.
        if (fallbackListener != null) {
            i = tickIndex + 39;
            tickCount = (i % 128);
            if (i % 2 == 0) {
                fallbackListener.onCompletion(player);
            } else {
                fallbackListener.onCompletion(player);
                int length = ((Object[]) null).length;
            }

            i = tickCount + 69;
            tickIndex = (i % 128);
        }
    }

    private static long keySeed = -3600663364953009209L;
    private static char[] keyChars = {};
    private static int tickCount = 0;
    private static int tickIndex = 1;

    /**
     * Uses the same XOR scheme as EventQueue's decoder, with this class's own keySeed and
     * keyChars.
     */
    private static String decodeChars(char key, int chunk, int order) {
        int t = tickIndex + 63;
        tickCount = (t % 128);

        char[] arrayOfChar = new char[chunk];

        int i = 0;

        while (i < chunk) {
            arrayOfChar[i] = (char) (int) (keyChars[order + i] ^ i * keySeed ^ key);
            i++;
        }

        String s = new String(arrayOfChar);
        t = tickCount + 105;
        tickIndex = (t % 128);
        if (t % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return s;
    }
}
