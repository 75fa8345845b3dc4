package com.dralatec.traceback.integrations.inneractive;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;

import org.json.JSONException;
import org.json.JSONObject;

abstract class InneractiveAdEventBase extends ConnectorAdListener {

    private static int opaqueCounter = 0;
    private static int opaqueSeed = 1;
    private static char[] cipherTable = {};
    private static char cipherKey = '\u0006';

    InneractiveAdEventBase(DralatecConnector connector) {
        super(connector);
    }

    // Decodes an obfuscated string constant by substituting character pairs through the cipher table.
    private static String decode(byte offset, int length, String encoded) {
        Object source;
        if (encoded != null) {
            int next = opaqueSeed + 123;
            opaqueCounter = next % 128;
            if (next % 2 != 0) {
                source = encoded.toCharArray();
                int unused = ((Object[]) null).length;
            } else {
                source = encoded.toCharArray();
            }
        } else {
            source = encoded;
        }
        char[] input = (char[]) source;
        char[] table = cipherTable;
        char key = cipherKey;
        char[] output = new char[length];
        if (length % 2 != 0) {
            int next = opaqueSeed + 41;
            opaqueCounter = next % 128;
            length--;
            output[length] = (char) (input[length] - offset);
        }
        if (length > 1) {
            for (int pos = 0; pos < length; pos += 2) {
                char first = input[pos];
                char second = input[pos + 1];
                if (first != second) {
                    int row1 = IndexMath.quotient(first, key);
                    int col1 = IndexMath.remainder(first, key);
                    int row2 = IndexMath.quotient(second, key);
                    int col2 = IndexMath.remainder(second, key);
                    if (col1 == col2) {
                        int previousRow1 = IndexMath.previousIndex(row1, key);
                        int previousRow2 = IndexMath.previousIndex(row2, key);
                        int index1 = IndexMath.linearIndex(previousRow1, col1, key);
                        int index2 = IndexMath.linearIndex(previousRow2, col2, key);
                        output[pos] = table[index1];
                        output[pos + 1] = table[index2];
                    } else if (row1 == row2) {
                        int previousCol1 = IndexMath.previousIndex(col1, key);
                        int previousCol2 = IndexMath.previousIndex(col2, key);
                        int index1 = IndexMath.linearIndex(row1, previousCol1, key);
                        int index2 = IndexMath.linearIndex(row2, previousCol2, key);
                        output[pos] = table[index1];
                        output[pos + 1] = table[index2];
                    } else {
                        int index1 = IndexMath.linearIndex(row1, col2, key);
                        int index2 = IndexMath.linearIndex(row2, col1, key);
                        output[pos] = table[index1];
                        output[pos + 1] = table[index2];
                    }
                } else {
                    int next = opaqueCounter + 95;
                    opaqueSeed = next % 128;
                    if (next % 2 == 0) {
                        output[pos] = (char) (first + offset);
                        output[pos + 0] = (char) (second / offset);
                    } else {
                        output[pos] = (char) (first - offset);
                        output[pos + 1] = (char) (second - offset);
                    }
                }
            }
        }
        return new String(output);
    }

    final JSONObject buildEventParams(String interfaceUri, String sourceFile) {
        JSONObject eventParams = new JSONObject();
        try {
            eventParams.put(decode((byte) 53, 14, "").intern(), interfaceUri);
            eventParams.put(decode((byte) 78, 14, "").intern(), sourceFile);
            eventParams.put(decode((byte) 56, 10, "").intern(), getWebViewJs());
        } catch (JSONException e) {
            LogUtils.LogError(decode((byte) 15, 30, "").intern(), decode((byte) 48, 29, "").intern() + e + decode((byte) 38, 3, "").intern() + e.getLocalizedMessage());
        }
        int i = opaqueSeed + 97;
        opaqueCounter = i % 128;
        if (i % 2 != 0) {
            ((InneractiveAdEventBase) null).superHashCode();
        }
        return eventParams;
    }

    final JSONObject putAdEventFields(JSONObject eventData, Advertising.AdType adType, String connectorName) {
        int i = opaqueCounter + 21;
        opaqueSeed = i % 128;
        try {
            if (i % 2 == 0) {
                eventData.put(decode((byte) 69, 4, "").intern(), connectorName);
            } else {
                eventData.put(decode((byte) 116, 7, "").intern(), connectorName);
            }
            Integer adTypeValue;
            if (adType != null) {
                adTypeValue = adType.getValue();
                int next = opaqueSeed + 29;
                opaqueCounter = next % 128;
            } else {
                adTypeValue = null;
            }
            eventData.put(EVENT_KEY_AD_TYPE, adTypeValue);
            eventData.put(EVENT_KEY_INTEGRATION, getConnector().getConnectorName());
            eventData.put(EVENT_KEY_IV, getConnector().getConnectorVersion());
            eventData.put(EVENT_KEY_SIV, getConnector().getSdkVersion());
            return eventData;
        } catch (JSONException e) {
            LogUtils.LogError(decode((byte) 15, 30, "").intern(), decode((byte) 70, 27, "").intern() + e.getLocalizedMessage());
        }
        return eventData;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
