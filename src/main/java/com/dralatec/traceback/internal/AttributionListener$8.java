package com.dralatec.traceback.internal;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

/**
 * Waits on the AttributionListener and, each time it is notified, (re)schedules the tracking task.
 */
final class AttributionListener$8 extends SafeRunnable
{
    private static int interfaceMethodName;
    private static int variableName = 1;
    private static int charOffset = 39;

    final AttributionListener this$0;

    AttributionListener$8(final AttributionListener outer){
        super();
        this$0 = outer;
    }

    // Decodes an obfuscated string: shifts each char, rotates the result by t and reverses it if requested
    private static String decodeString(final int randomValue1, final boolean randomValue2, final String x, final int k, final int t)
    {
        final char[] input = (char[])((x != null) ? x.toCharArray() : x);
        final char[] zero = new char[randomValue1];
        for (int i = 0; i < randomValue1; ++i) {
            int counter = AttributionListener$8.variableName + 81;
            AttributionListener$8.interfaceMethodName = counter % 128;
            zero[i] = (char)(input[i] + k);
            zero[i] -= AttributionListener$8.charOffset;
        }
        if (t > 0) {
            final char[] copy = new char[randomValue1];
            System.arraycopy(zero, 0, copy, 0, randomValue1);
            System.arraycopy(copy, 0, zero, randomValue1 - t, t);
            System.arraycopy(copy, t, zero, 0, randomValue1 - t);
        }
        final char[] somethingStrange2;
        if (randomValue2) {
            int counter = AttributionListener$8.interfaceMethodName + 11;
            AttributionListener$8.variableName = counter % 128;
            somethingStrange2 = new char[randomValue1];
            for (int j = 0; j < randomValue1; ++j) {
                counter = AttributionListener$8.variableName + 67;
                AttributionListener$8.interfaceMethodName = counter % 128;
                somethingStrange2[j] = zero[randomValue1 - j - 1];
            }
        } else {
            somethingStrange2 = zero;
        }
        final String output = new String(somethingStrange2);
        int counter = AttributionListener$8.variableName + 23;
        AttributionListener$8.interfaceMethodName = counter % 128;
        if (counter % 2 != 0) {
            int n = 98 / 0;
        }
        return output;
    }

    @Override
    public final void safeRun() {
        LogUtils.LogDebug(decodeString(22, false, "", 130, 1).intern(), decodeString(52, false, "", 132, 23).intern());
        while(!Thread.currentThread().isInterrupted()) {
            try {
                // wait to be notified, then (re)schedule the tracking task
                synchronized(this.this$0){
                    this.this$0.wait();
                    this.this$0.mHandler.removeCallbacksAndMessages(null);
                    this.this$0.mHandler.postDelayed(new AttributionListener$8$1(this), (this.this$0.sentFirstSession) ? this.this$0.awaitSeconds : 0L);
                }
            }
            catch (InterruptedException e2) {
                LogUtils.LogError(decodeString(22, false, "", 130, 1).intern(), decodeString(63, false, "", 133, 33).intern());
                synchronized(this.this$0){
                    this.this$0.onWaitInterrupted();
                }
                break;
            }
        }
    }
}
