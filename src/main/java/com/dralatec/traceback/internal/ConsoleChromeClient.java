/*
 * Writes JavaScript console output from the WebView to the debug log through LogUtils. Both
 * console callbacks pass their data to logMessage, which joins the level, source, line number and
 * message text with separators built by decode from the class's character table. Each callback
 * then calls the WebChromeClient base method, so the default handling and its return value are
 * kept.
 */
package com.dralatec.traceback.internal;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.dralatec.traceback.LogUtils;

import java.nio.charset.Charset;

final class ConsoleChromeClient extends WebChromeClient {

    private static char[] stringData = {};

    private JsBridge bridge;

    // Decodes an obfuscated string: params hold start, length, shift and rotation.
    private static String decode(String bits, int[] params, boolean reverse) {
        byte[] flags = bits != null ? bits.getBytes(Charset.forName("ISO-8859-1")) : null;
        // params must hold at least four entries, and start plus length must lie within
        // stringData, or the array access and copy below throw.
        int start = params[0];
        int length = params[1];
        int shift = params[2];
        int rotation = params[3];
        char[] chars = new char[length];
        System.arraycopy(stringData, start, chars, 0, length);
        // When flags are given, each char is doubled and the previous output char is subtracted,
        // with one more added where the flag is 1, so each output depends on the one before: for
        // example, char 50, previous 30 and flag 1 give 100 + 1 - 30 = 71.
        if (flags != null) {
            char[] unpacked = new char[length];
            char previous = '\0';
            for (int i = 0; i < length; i++) {
                if (flags[i] == 1) {
                    unpacked[i] = (char) ((chars[i] << 1) + 1 - previous);
                } else {
                    unpacked[i] = (char) ((chars[i] << 1) - previous);
                }
                previous = unpacked[i];
            }
            chars = unpacked;
        }
        // Moves the first rotation chars to the end: with length 5 and rotation 2, "abcde" becomes
        // "cdeab"; rotation must not exceed length.
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(chars, 0, copy, 0, length);
            System.arraycopy(copy, 0, chars, length - rotation, rotation);
            System.arraycopy(copy, rotation, chars, 0, length - rotation);
        }
        if (reverse) {
            char[] reversed = new char[length];
            for (int i = 0; i < length; i++) {
                reversed[i] = chars[length - i - 1];
            }
            chars = reversed;
        }
        // The shift is subtracted from every char, and char arithmetic wraps modulo 65536.
        if (shift > 0) {
            for (int i = 0; i < length; i++) {
                chars[i] -= shift;
            }
        }
        return new String(chars);
    }

    ConsoleChromeClient(JsBridge bridge) {
        this.bridge = bridge;
    }

    private static void logMessage(String level, String message, int lineNumber, String source) {
        LogUtils.LogDebug(decode("", new int[]{}, false).intern(), level +
                source + decode("", new int[]{}, false).intern() + lineNumber +
                decode("", new int[]{}, true).intern() + message);
    }

    @Override
    public final void onConsoleMessage(String message, int lineNumber, String sourceID) {
        // This older callback carries no level, so no level text is passed.
        logMessage("", message, lineNumber, sourceID);
        super.onConsoleMessage(message, lineNumber, sourceID);
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // The message level is joined with a decoded separator and passed as the level prefix.
        logMessage(consoleMessage.messageLevel() +
                        decode("", new int[]{}, true).intern(), consoleMessage.message(),
                consoleMessage.lineNumber(), consoleMessage.sourceId());
        return super.onConsoleMessage(consoleMessage);
    }

}
