/*
 * Lets two MediaPlayer prepared callbacks share one listener slot: onPrepared runs first, when it
 * is set, and then second. An exception from second is caught and passed to TraceLogger. An
 * exception from first propagates, and second then never runs.
 */
package com.dralatec.traceback.internal;

import android.media.MediaPlayer;

/**
 * Allows chaining multiple MediaPlayer.OnPreparedListeners.
 */
public final class CompositePreparedListener implements MediaPlayer.OnPreparedListener {

    private static long seed = 4467597734994698565L;
    private static char[] table = {};

    private MediaPlayer.OnPreparedListener first;
    private MediaPlayer.OnPreparedListener second;

    public CompositePreparedListener(MediaPlayer.OnPreparedListener first, MediaPlayer.OnPreparedListener second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        if (first != null) {
            first.onPrepared(mediaPlayer);
        }

        // A null second throws NullPointerException here, which is caught and logged like any
        // other failure.
        try {
            second.onPrepared(mediaPlayer);
        } catch (Exception e) {
            TraceLogger.logThrowable(decode((char) 62726, 27, 0).intern(), decode((char) 34955, 31, 27).intern(), e, false);
        }
    }

    // Decodes an obfuscated string stored in the static table.
    private static String decode(char c, int i, int i2) {
        // Output char number n is table[i2 + n] XORed with n times seed and with c.
        char[] cArr = new char[i];
        for (int i3 = 0; i3 < i; i3++) {
            cArr[i3] = (char) (table[i2 + i3] ^ i3 * seed ^ c);
        }
        return new String(cArr);
    }

}
