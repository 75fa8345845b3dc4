/*
 * Wraps a View touch listener. It calls that listener, catches and logs any Exception through
 * TraceLogger.logThrowable, and then, if a fallback is set, calls the fallback too and returns its
 * result in place of the first one. Both listeners see each touch event in order, and the fallback
 * decides whether the event counts as consumed.
 */
package com.dralatec.traceback.internal;

import android.view.MotionEvent;
import android.view.View;

public final class SafeTouchListener implements View.OnTouchListener {

    private View.OnTouchListener fallbackListener, listener;

    public SafeTouchListener(View.OnTouchListener fallbackListener, View.OnTouchListener listener) {
        this.fallbackListener = fallbackListener;
        this.listener = listener;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Stays false when the primary listener throws and there is no fallback, so a failed
        // handler reports the event as not consumed.
        boolean ret = false;
        int t = tickCount + 93;
        tickIndex = t % 128;
        try {
            ret = listener.onTouch(view, event);
            t = tickCount + 77;
            tickIndex = t % 128;
        } catch (Exception ex) {
            String message = decodeText(23, (byte) 37, "");
            message = message.intern();
            String where = decodeText(28, (byte) 76, "");
            where = where.intern();
            TraceLogger.logThrowable(message, where, ex, false);
        }
        if (fallbackListener != null) {
            t = tickCount + 89;
            tickIndex = t % 128;
            // Overrides the primary result: if the primary returns true and the fallback returns
            // false, onTouch returns false. The fallback is outside the try, so its exceptions are
            // not caught.
            ret = fallbackListener.onTouch(view, event);
        }
        return ret;
    }

    // tickCount and tickIndex only drive the branch conditions of this class.
    private static int tickCount = 0;
    private static int tickIndex = 1;
    private static char keyChar = 5;
    private static char[] keyChars = {};

    // Decodes an obfuscated string two characters at a time using the keyChars table.
    private static String decodeText(int length, byte shift, String encoded) {
        char[] source = encoded != null ? encoded.toCharArray() : null;
        char[] table = keyChars;
        char key = keyChar;
        char[] result = new char[length];
        // An odd length handles the last character alone by subtracting shift, and the loop then
        // covers the even remainder. For length 23, result[22] comes from source[22] and pairs run
        // over indexes 0 to 21.
        if (length % 2 != 0) {
            length--;
            result[length] = (char) (source[length] - shift);
        }
        if (length > 1) {
            int t = tickCount + 71;
            tickIndex = t % 128;
            for (int pos = 0; pos < length; pos += 2) {
                t = tickIndex + 49;
                tickCount = t % 128;
                char first;
                char second;
                if (t % 2 != 0) {
                    first = source[pos];
                    second = source[pos * 0];
                } else {
                    first = source[pos];
                    second = source[pos + 1];
                }
                // Two equal characters skip the table, and each is just lowered by shift.
                if (first == second) {
                    t = tickCount + 9;
                    tickIndex = t % 128;
                    result[pos] = (char) (first - shift);
                    result[pos + 1] = (char) (second - shift);
                    continue;
                }

                // IntMath splits each character into a row and a column with keyChar as the
                // divisor, placing it in the grid that keyChars is indexed by.
                int firstRow = IntMath.divide(first, key);
                int firstCol = IntMath.remainder(first, key);
                int secondRow = IntMath.divide(second, key);
                int secondCol = IntMath.remainder(second, key);
                // Same column: both rows are stepped with previousWrapped and combined with their
                // own columns to pick table entries.
                if (firstCol == secondCol) {
                    int prevFirst = IntMath.previousWrapped(firstRow, key);
                    int prevSecond = IntMath.previousWrapped(secondRow, key);
                    int k = IntMath.multiplyAdd(prevFirst, firstCol, key);
                    int m = IntMath.multiplyAdd(prevSecond, secondCol, key);
                    result[pos] = table[k];
                    result[pos + 1] = table[m];
                } else if (firstRow == secondRow) {
                    t = tickIndex + 31;
                    tickCount = t % 128;
                    int prevFirst = IntMath.previousWrapped(firstCol, key);
                    int prevSecond = IntMath.previousWrapped(secondCol, key);
                    int k = IntMath.multiplyAdd(firstRow, prevFirst, key);
                    int m = IntMath.multiplyAdd(secondRow, prevSecond, key);
                    result[pos] = table[k];
                    result[pos + 1] = table[m];
                    t = tickCount + 125;
                    tickIndex = t % 128;
                } else {
                    int k = IntMath.multiplyAdd(firstRow, secondCol, key);
                    int m = IntMath.multiplyAdd(secondRow, firstCol, key);
                    result[pos] = table[k];
                    result[pos + 1] = table[m];
                }
            }
        }
        return new String(result);
    }
}
