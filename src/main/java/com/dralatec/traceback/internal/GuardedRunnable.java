/*
 * Runs a subclass's work through safeRun, so any Throwable it raises is caught and does not escape
 * run. On failure, the catch block reports the error once to TraceLogger and twice to LogUtils.
 * The messages are built from decode results plus the concrete subclass name. Any failure while
 * reporting is swallowed, and run then returns normally.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.LogUtils;

/**
 * A Runnable that wraps the call to {@link #safeRun()} in a try-catch, and logs an error message
 * when it encounters an error.
 */
public abstract class GuardedRunnable implements Runnable
{
    /**
     * Added to x to give the first char of a decoded string.
     */
    private static int decodeBase = -2001100631;

    /**
     * Added to y to give the table index where decoding starts.
     */
    private static int decodeOffset = -1628017039;
    private static byte[] encodedData = {};
    private static int tickIndex = 1;
    private static int tickCount = 0;
    /**
     * Added to z to give the decoded length; with z = -96 the length is -96 + 117 = 21.
     */
    private static int decodeKey = 117;

    // Decodes an obfuscated string from the byte table, each char derived from the previous one
    private static String decode(final short w, final int x, final int y, final int z, final byte b) {
        final StringBuilder input = new StringBuilder();
        // The length comes from z plus decodeKey. A sum of -1 means the length is instead read
        // from the table entry at decodeOffset + y, and j = 1 then moves the start index one place
        // further.
        int i = z + GuardedRunnable.decodeKey;
        int j = 0;
        if (i == -1) {
            int counter = GuardedRunnable.tickCount + 125;
            GuardedRunnable.tickIndex = counter % 128;
            j = 1;
        }
        if (j != 0) {
            int counter = GuardedRunnable.tickCount + 25;
            GuardedRunnable.tickIndex = counter % 128;
            if (GuardedRunnable.encodedData != null) {
                i = (byte)(GuardedRunnable.encodedData[GuardedRunnable.decodeOffset + y] + GuardedRunnable.decodeKey);
            }
            else {
                i = (short)(((short[]) null)[GuardedRunnable.decodeOffset + y] + GuardedRunnable.decodeKey);
            }
        }
        // A length of zero or less yields an empty string.
        if (i > 0) {
            int counter = GuardedRunnable.tickCount + 77;
            GuardedRunnable.tickIndex = counter % 128;
            // k starts at the far end of the entries to read and steps down by one per char, so
            // the table is read backwards.
            int k = j + (y + i - 2 + GuardedRunnable.decodeOffset);
            char c = (char)(GuardedRunnable.decodeBase + x);
            input.append(c);
            for (int l = 1; l < i; ++l) {
                if (GuardedRunnable.encodedData != null) {
                    // Each char is the previous char plus the table entry shifted by w, XORed with
                    // b.
                    c = (char)(((byte)(GuardedRunnable.encodedData[k] + w) ^ b) + c);
                    counter = GuardedRunnable.tickCount + 15;
                    GuardedRunnable.tickIndex = counter % 128;
                }
                else {
                    c = (char)(((short)(((short[]) null)[k] + w) ^ b) + c);
                }
                --k;
                input.append(c);
            }
        }
        return input.toString();
    }

    @Override
    public final void run() {
        int counter = GuardedRunnable.tickCount + 51;
        GuardedRunnable.tickIndex = counter % 128;
        final boolean oddCounter = counter % 2 != 0;
        try {
            if (oddCounter) {
                this.safeRun();
            }
            else {
                this.safeRun();
                int n = 76 / 0;
            }
        }
        catch (Throwable t) {
            try {
                // Every message includes getClass().getName(), so the log names the concrete
                // subclass whose safeRun failed.
                TraceLogger.logError(decode((short)(-76), 2001100714, 1628017039, -96, (byte)0).intern(), String.valueOf(decode((short)30, 2001100700, 1628017059, -102, (byte)0).intern()) + this.getClass().getName(), String.valueOf(decode((short)14, 2001100698, 1628017073, -111, (byte)0).intern()) + this.getClass().getName() + decode((short)34, 2001100672, 1628017078, -116, (byte)0).intern(), t);
                LogUtils.LogError(decode((short)(-76), 2001100714, 1628017039, -96, (byte)0).intern(), String.valueOf(decode((short)30, 2001100700, 1628017059, -102, (byte)0).intern()) + this.getClass().getName());
                LogUtils.LogError(decode((short)(-76), 2001100714, 1628017039, -96, (byte)0).intern(), decode((short)64, 2001100699, 1628017078, -109, (byte)0).intern(), t);
            }
            catch (Throwable t2) {}
            return;
        }
        counter = GuardedRunnable.tickCount + 77;
        GuardedRunnable.tickIndex = counter % 128;
        if (counter % 2 == 0) {
            ((GuardedRunnable) null).superHashCode();
        }
    }

    /**
     * Holds the subclass's work; it may throw checked exceptions because run catches every
     * Throwable.
     */
    public abstract void safeRun() throws Exception;

    private int superHashCode() {
        return super.hashCode();
    }
}
