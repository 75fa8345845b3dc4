/*
 * Decides how attribution is fetched once TenjinReporter has seen the SDK begin its work. If the
 * SDK's Long-valued map holds its key, or its Callback field is set, it hands itself to a
 * ReportSender that polls the SDK's String map. Otherwise it waits 15000 ms and tries again, up to
 * twice, before falling back to owner.sendReports, which builds its own requests. Its final fields
 * are the state ReportSender reads.
 */
package com.dralatec.traceback.internal;

import android.util.Log;

import com.dralatec.traceback.SafeRunnable;
import com.tenjin.android.TenjinSDK;

final class RetryReporter extends SafeRunnable {

    final TenjinReporter owner;
    final TenjinSDK sdk;
    final AttributionListener listener;
    final String payload;
    /**
     * Trace: the first run fails and drops this to 1, the second run at 15 s drops it to 0, and
     * the third run at 30 s takes the sendReports branch.
     */
    private int retriesLeft = 2;

    RetryReporter(TenjinReporter owner, TenjinSDK sdk, AttributionListener listener, String payload) {
        this.owner = owner;
        this.sdk = sdk;
        this.listener = listener;
        this.payload = payload;
    }

    private static long xorKey = -6825239544099447151L;

    // the first char is the key for the rest
    private static String decryptString(final String encodedValue) {
        char[] charArray = encodedValue == null ? null :
                encodedValue.toCharArray();
        char initialKey = charArray[0];
        char [] decodedArray = new char[charArray.length - 1];

        for(int charIt = 1; charIt < charArray.length; charIt++) {
            decodedArray[charIt - 1] = (char) (charArray[charIt] ^ charIt * initialKey ^ xorKey);
        }
        return new String(decodedArray);

    }
    @Override
    public final void safeRun() throws Exception {

        if (!TenjinReporter.hasLongMapKey(sdk)) {

            if (!TenjinReporter.hasCallbackField(sdk)) {

                if (retriesLeft > 0) {
                    Log.d(decryptString("").intern(), decryptString("").intern());
                    retriesLeft = retriesLeft - 1;
                    // Reposting this same instance keeps retriesLeft across attempts.
                    owner.getHandler(owner).postDelayed(this, 15000);
                } else {
                    Log.d(decryptString("").intern(), decryptString("").intern());
                    owner.sendReports(sdk, listener, payload);
                }
                return;
            }
        }
        Log.d(decryptString("").intern(), decryptString("").intern());

        // run is called directly, so ReportSender's first check happens on this thread; only its
        // later polls go through the handler.
        new ReportSender(this).run();
    }
}
