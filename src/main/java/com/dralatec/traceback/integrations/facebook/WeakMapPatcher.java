/*
 * Swaps a static WeakHashMap, located by the tracker, for a PatchedWeakHashMap holding the same
 * entries, so later puts into that map trigger NativeAd lookups. Any exception from locating,
 * reading or replacing the field is reported through the agent's integration error call. The three
 * text arguments of that call come from decodeText, which reads the static table and offset set in
 * the static initializer.
 */
package com.dralatec.traceback.integrations.facebook;

import com.dralatec.traceback.SafeRunnable;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.WeakHashMap;

final class WeakMapPatcher extends SafeRunnable {
    /**
     * Package-visible so PatchedWeakHashMap and NativeAdLookupTask can reach the tracker through
     * the patcher.
     */
    final FacebookNativeAdTracker tracker;
    private static boolean reverseMode;
    private static boolean forwardMode;
    private static char[] decodeTable;
    private static int charOffset;
    static {
        // forwardMode is only ever set true here, so decodeText always takes its first branch.
        forwardMode = true;
        reverseMode = true;
        decodeTable = new char[] {};
        charOffset = 168;
    }

    WeakMapPatcher(FacebookNativeAdTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void safeRun() throws UnsupportedEncodingException {
        // enabling WeakHashMap tracking
        Field weakMapField;
        try {
            weakMapField = this.tracker.findWeakMapField();
            if (weakMapField != null) {
                weakMapField.setAccessible(true);
                // get(null) and set(null, ...) work only for a static field; an instance field
                // makes them throw, which lands in the catch block.
                WeakHashMap map = (WeakHashMap) weakMapField.get(null);
                // The new map's constructor copies the old entries, so nothing stored before the
                // swap is lost.
                weakMapField.set(null, new PatchedWeakHashMap(this, map));
            }
        } catch (Exception exception) {
            this.tracker.getAgent().sendErrorForIntegration(decodeText(null, 127, null, "").intern(), decodeText(null, 127, null, "").intern(), decodeText(null, 127, null, "").intern(), exception);
        }
    }

    private static String decodeText(String src, int flags, int[] positions, String decoy) throws UnsupportedEncodingException {
        // each output char is looked up in the table (in reverse order of the input) and shifted by the offset
        byte[] keyBytes = decoy == null ? null : decoy.getBytes("");
        char[] text = src == null ? null : src.toCharArray();
        char[] table = decodeTable;
        int offset = charOffset;
        String ret;

        if (forwardMode) {
            int srcLen = keyBytes.length;
            char[] decoded = new char[srcLen];
            int key;
            for (int i = 0; i < srcLen; i++) {
                key = keyBytes[srcLen - 1 - i];
                // Each key byte plus flags indexes the table, and an index outside it throws
                // ArrayIndexOutOfBoundsException.
                int charId = key + flags;
                char cryptChar = table[charId];
                decoded[i] = (char) (cryptChar - offset);
            }
            ret = new String(decoded);
            return ret;
        } else if (reverseMode) {
            int srcLen = text.length;
            char[] decoded = new char[srcLen];
            for (int i = 0; i < srcLen; i++) {
                int key = text[srcLen - 1 - i];
                // Here the flags value is subtracted from each char code instead of added.
                int charId = key - flags;
                char cryptChar = table[charId];
                decoded[i] = (char) (cryptChar - offset);
            }
            ret = new String(decoded);
            return ret;
        } else {
            int srcLen = positions.length;
            char[] decoded = new char[srcLen];
            for (int i = 0; i < srcLen; i++) {
                // Positions are read from last to first, each lowered by flags before the table
                // lookup and the offset subtraction.
                decoded[i] = (char) (table[positions[srcLen - 1 - i] - flags] - offset);
            }
            ret = new String(decoded);
            return ret;
        }
    }
}
