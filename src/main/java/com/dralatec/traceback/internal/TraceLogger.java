/*
 * Sends error, message and exception reports to local output through LogUtils and, when a reporter
 * is set, to an EventBus held by weak reference. The public methods read a caller line number from
 * the current stack, build detail strings with decodeString, and most end in logInternal, which
 * does the optional local print and then the remote report. Two static counters, flowIndex and
 * flowCounter, are rewritten from each other on most calls, and their parity picks branches, so
 * behaviour can depend on earlier calls. Most work sits inside catch-all blocks.
 */
package com.dralatec.traceback.internal;

import android.text.TextUtils;
import android.util.Log;

import com.dralatec.traceback.LogUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public final class TraceLogger {
    /**
     * Holds values 0 to 127, since every write is a sum taken modulo 128; read together with
     * flowIndex to pick branches by parity.
     */
    private static int flowCounter = 0;

    private static int flowIndex = 1;

    /**
     * Stays null until setReporter runs; being weak, the EventBus can be collected, after which
     * get() returns null and remote reports are skipped.
     */
    private static WeakReference<EventBus> reporterRef;

    /**
     * Replaces any earlier reporter and advances flowCounter from flowIndex.
     */
    public static void setReporter(EventBus reporter) {
        reporterRef = new WeakReference<>(reporter);
        int i = flowIndex + 37;
        flowCounter = i % 128;
        if (i % 2 != 0) {
        }
    }

    /**
     * When logLocally is set, methodSignature gets a decoded fragment and the line appended, and
     * that longer form is also what the reporter receives; the throwable reaches the reporter as
     * text from Log.getStackTraceString.
     */
    private static void logInternal(String tag, String log, String methodSignature,
                                    int line, Throwable t, JSONObject metadata, boolean logLocally, boolean verbose) {
        int i = flowIndex + 25;
        flowCounter = i % 128;
        if (i % 2 != 0) {
        }
        try {
            if (logLocally) {
                methodSignature = methodSignature + decodeString("").intern() + line;
                LogUtils.LogError(tag, decodeString("").intern() + methodSignature + decodeString("").intern());
                LogUtils.LogError(tag, log, t);
            }

            // Needs setReporter to have run; until then this lookup throws into the catch below
            // and nothing is reported.
            EventBus reporter = reporterRef.get();
            if (reporter != null) {
                reporter.reportError(tag, log, methodSignature, Log.getStackTraceString(t), metadata, verbose);
            }
            int i2 = flowIndex + 33;
            flowCounter = i2 % 128;
            if (i2 % 2 != 0) {
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Passes the input's characters through CharPermuter.permute with cipherKey, then mixes each
     * character from index 4 on and returns only that tail.
     */
    private static String decodeString(String str) {
        char[] input, output;
        int i = flowCounter + 45;
        flowIndex = i % 128;
        if (i % 2 == 0) {
            // deliberately throws a NullPointerException
            int length = ((Object[]) null).length;
        }
        input = str != null ? str.toCharArray() : null;
        output = CharPermuter.permute(cipherKey, input);
        int i3 = flowCounter + 91;
        flowIndex = i3 % 128;
        int index;
        // Both cases set 4, so the loop always starts at index 4.
        switch (i3 % 2 == 0 ? 82 : 14) {
            case 14:
                index = 4;
                break;
            default:
                index = 4;
                break;
        }
        while (index < output.length) {
            // flowCounter is not written inside the loop, so i4 is the same on every pass and all
            // iterations take one branch.
            int i4 = flowCounter + 115;
            flowIndex = i4 % 128;
            if (i4 % 2 != 0) {
                // The long result is cast down to char, keeping its low 16 bits; at index 5 the
                // mix uses output[1] and one times cipherKey.
                output[index] = (char) (int) (output[index] ^ output[index % 4] ^ (index - 4) * cipherKey);
                index++;
            } else {
                output[index] = (char) (int) ((output[index] ^ output[index >> 5]) / ((index >> 4) - cipherKey));
                index += 51;
            }
        }
        // The first four characters only feed the mixing and are dropped; output needs at least
        // four characters.
        return new String(output, 4, output.length - 4);
    }

    /**
     * Reports an error prints a designated detail, description, and an exception stack-trace
     * as an attachment.
     *
     * @param detail      a designated detail
     * @param description the description of the error
     * @param ex          the exception instance
     */
    public static void logError(String tag, String description, String detail, Throwable ex) {
        // Remote-only path: no local print, no metadata, verbose off.
        int i = flowIndex + 43;
        flowCounter = i % 128;
        if (i % 2 != 0) {
        }
        try {
            // Reads a fixed stack depth; a shorter stack throws here and the catch absorbs it.
            int lineNumber = Thread.currentThread().getStackTrace()[4].getLineNumber();
            logInternal(tag, description, detail, lineNumber, ex, null, false, false);
            int i2 = flowCounter + 63;
            flowIndex = i2 % 128;
            if (i2 % 2 == 0) {
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Reports an error prints a designated detail, description, and an exception stack-trace
     * as an attachment.
     *
     * @param detail      a designated detail
     * @param description the description of the error
     * @param ex          the exception instance
     */
    public static void logErrorWithData(String tag, String description, String detail, Throwable ex, JSONObject metadata) {
        int i = flowIndex + 29;
        flowCounter = i % 128;
        // With the initial flowIndex of 1, i is 30, so flag is true and the call prints locally
        // with verbose off; an odd sum gives remote-only with verbose on.
        boolean flag = i % 2 == 0;
        try {
            if (flag) {
                int lineNumber = Thread.currentThread().getStackTrace()[5].getLineNumber();
                logInternal(tag, description, detail, lineNumber, ex, metadata, true, false);
            } else {
                int lineNumber = Thread.currentThread().getStackTrace()[5].getLineNumber();
                logInternal(tag, description, detail, lineNumber, ex, metadata, false, true);
            }
            int i2 = flowCounter + 77;
            flowIndex = i2 % 128;
            if (i2 % 2 == 0) {
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Reports a message with an associated designated string;
     *
     * @param detail      a designated detail
     * @param description a message
     */
    public static void logMessage(String tag, String description, String detail, String attachment) {
        skip:
        {
            EventBus reporter;
            try {
                int lineNumber = Thread.currentThread().getStackTrace()[4].getLineNumber();
                // A null or empty detail skips local printing and reporting and goes to the
                // counter update after the block.
                if (TextUtils.isEmpty(detail)) {
                    break skip;
                }
                detail = detail + decodeString("").intern() + lineNumber;
                LogUtils.LogError(tag, decodeString("").intern() + detail + decodeString("").intern());
                // A null attachment adds nothing to the printed description.
                LogUtils.LogError(tag, description + (attachment != null ? decodeString("").intern() + attachment : ""));
                reporter = reporterRef.get();
                if (reporter == null) {
                    return;
                }
            } catch (Throwable th) {
                return;
            }
            int i = flowCounter + 17;
            flowIndex = i % 128;
            // A failing reportMessage is caught on its own so the local lines already printed are
            // unaffected.
            try {
                reporter.reportMessage(tag, description, detail, attachment);
            } catch (Throwable th) {
            }
            return;
        }
        int i = flowIndex + 41;
        flowCounter = i % 128;
        if (i % 2 != 0) {
            // deliberately throws an ArithmeticException
            int i2 = 69 / 0;
        }
    }

    /**
     * Reports an exception instance prepended by the designated string;
     *
     * @param ex instance of java exceptios
     */
    public static void logThrowable(String tag, String description, Throwable ex, boolean plainFormat) {
        int i = flowIndex + 5;
        flowCounter = i % 128;
        if (i % 2 != 0) {
        }
        try {
            // Delegates with verbose off.
            logException(tag, description, ex, plainFormat, false);
        } catch (Throwable th) {
            return;
        }
        int i2 = flowCounter + 25;
        flowIndex = i2 % 128;
        switch (i2 % 2 == 0 ? 52 : 80) {
            case 80:
                break;
            default:
                // deliberately throws a NullPointerException
                int length = ((Object[]) null).length;
                break;
        }
    }

    public static void logException(String tag, String description, Throwable ex, boolean plainFormat, boolean verbose) {
        int lineNumber;
        int i = flowCounter + 33;
        flowIndex = i % 128;
        // Parity chooses whether the line number comes from stack depth 2 or depth 4.
        boolean flag = i % 2 == 0;
        try {
            if (flag) {
                lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
            } else {
                lineNumber = Thread.currentThread().getStackTrace()[4].getLineNumber();
            }
            // The non-plain form prints a header with the line number, then the description
            // together with the throwable.
            if (!plainFormat) {
                LogUtils.LogError(tag, decodeString("").intern() + lineNumber);
                LogUtils.LogError(tag, description, ex);
            }
        } catch (Throwable th) {
            return;
        }
        // The plain form prints the description alone and the throwable on a separate call, only
        // when it is not null.
        if (plainFormat) {
            int i2 = flowCounter + 1;
            flowIndex = i2 % 128;
            try {
                LogUtils.LogError(tag, description);
                if (ex != null) {
                    LogUtils.LogError(tag, decodeString("").intern(), ex);
                    int i3 = flowCounter + 39;
                    flowIndex = i3 % 128;
                }
            } catch (Throwable th) {
                return;
            }
        }
        try {
            // logLocally is false here, so logInternal adds no second local print.
            logInternal(tag, description, decodeString("").intern() + lineNumber,
                    lineNumber, ex, null, false, verbose);
        } catch (Throwable th) {
        }
    }

    static {
        // Assigns the key read by decodeString; a static initializer may assign a field declared
        // below it.
        cipherKey = 1375102935992650299L;
    }

    private static long cipherKey;
}
