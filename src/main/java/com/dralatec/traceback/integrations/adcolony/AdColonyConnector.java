/*
 * Builds a connector for the ad SDK: each getter and initialize returns or uses strings produced
 * by decode from encoded literals, interned so equal results share one String instance. initialize
 * passes three decoded strings to loadWebViewJs and then registers an AdColonyAdListener bound to
 * this connector. Every call to a getter, initialize or decode also advances the shared static
 * counters flowCounter and flowState modulo 128. decode runs character pairs through
 * PairCipher.transform with four static keys.
 */
package com.dralatec.traceback.integrations.adcolony;

import android.content.Context;

import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.DralatecConnector;

/**
 * This class contains the logic of communicating with the AdColony SDK.
 */

class AdColonyConnector extends DralatecConnector {

    /**
     * Passes context and agent unchanged to the base connector.
     */
    AdColonyConnector(Context context, IAgent agent) {
        super(context, agent);
    }

    @Override
    public String getConnectorName() {
        int i = flowCounter + 93;
        flowState = i % 128;
        // The interned result lets callers compare repeated name lookups by reference as well as
        // by equals.
        String s = decode("").intern();
        int i1 = flowCounter + 113;
        flowState = i1 % 128;
        return s;
    }

    @Override
    public String getConnectorDisplayName() {
        int i = flowState + 39;
        flowCounter = i % 128;
        String s = decode("").intern();
        if (i % 2 != 0) {
            ((AdColonyConnector) null).superHashCode();
        }
        int i1 = flowCounter + 77;
        flowState = i1 % 128;
        if (i1 % 2 == 0) {
            ((AdColonyConnector) null).superHashCode();
        }
        return s;
    }

    @Override
    public String getSdkVersion() {
        int i = flowCounter + 3;
        flowState = i % 128;
        String s = decode("").intern();
        if (i % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        int i1 = flowState + 93;
        flowCounter = i1 % 128;
        return s;
    }

    @Override
    public String getMinSdkVersion() {
        int i = flowState + 53;
        flowCounter = i % 128;
        String s = decode("").intern();
        if (i % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return s;
    }

    @Override
    public String getMaxSdkVersion() {
        int i = flowCounter + 109;
        flowState = i % 128;
        String s = decode("").intern();
        if (i % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return s;
    }

    @Override
    public String getConnectorVersion() {
        int i = flowCounter + 35;
        flowState = i % 128;
        String s = decode("").intern();
        if (i % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return s;
    }

    @Override
    public String getMinAgentVersion() {
        int i = flowState + 89;
        flowCounter = i % 128;
        String s = decode("").intern();
        int i1 = flowCounter + 123;
        flowState = i1 % 128;
        if (i1 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return s;
    }

    @Override
    public void initialize() {

        // The three decoded scripts are loaded before the listener is added, so listener callbacks
        // run only after the web view has them.
        loadWebViewJs(
                decode("").intern(),
                decode("").intern(),
                decode("").intern());

        // The listener receives this connector, so its callbacks can reach this instance.
        addAdListener(new AdColonyAdListener(this));
        int i = flowState + 39;
        flowCounter = i % 128;
        if (i % 2 != 0) {
            int i1 = 29 / 0;
        }
    }

    // Control-flow counters; some parities deliberately fault.
    private static int flowCounter = 0;private static int flowState = 1;

    /**
     * Every decode call uses these keys, so changing any one of them alters every string the class
     * decodes.
     */
    private static char secondKey = 6892;
    private static char firstKey = 16797;
    private static char thirdKey = 33306;
    private static char fourthKey = 1792;

    /**
     * The input is read two chars at a time, so its length is expected to be even.
     */
    private static String decode(String s) {
        int i = flowCounter + 89;
        flowState = i % 128;
        Object source;
        resolve: {
            if (i % 2 == 0) {
                ((AdColonyConnector) null).superHashCode();
                if (s == null) {
                    source = s;
                    break resolve;
                }
            } else if (s == null) {
                source = s;
                break resolve;
            }
            char[] chars = s.toCharArray();
            int i2 = flowCounter + 91;
            flowState = i2 % 128;
            source = chars;
        }
        char[] value = (char[]) source;
        // The output buffer matches the input length, and each decoded pair lands at the same
        // index it was read from.
        char[] c = new char[value.length];
        char[] data = new char[2];
        int pos = 0;
        // pos advances by 2 until it reaches the length. For example, four input chars give the
        // pairs (0,1) and (2,3), and then pos is 4 and the default case returns.
        while (true) {
            switch (pos < value.length ? '@' : 'U') {
                case '@':
                    data[0] = value[pos];
                    data[1] = value[pos + 1];
                    // The transform rewrites data in place, and the keys are passed in the order
                    // first, second, third, fourth.
                    PairCipher.transform(data, firstKey, secondKey, thirdKey, fourthKey);
                    c[pos] = data[0];
                    c[pos + 1] = data[1];
                    pos += 2;
                    continue;
                // The string spans c[0] chars starting at index 1. If c[0] is 3, the result is
                // c[1], c[2], c[3], so c[0] must be at most the input length minus one.
                default:
                    // first decoded char holds the length of the result
                    return new String(c, 1, c[0]);
            }
        }
    }

    /**
     * Returns the inherited hashCode unchanged.
     */
    private int superHashCode() {
        return super.hashCode();
    }

}
