/*
 * Reports the Chartboost ad SDK integration to the DralatecConnector base. Each getter returns an
 * interned string decoded by CRATRK from the static table CRDTABLE. The exception is
 * getSdkVersion, which asks the Chartboost SDK and falls back to a decoded string. initialize
 * passes three decoded strings to loadUtilsJs and then registers a ChartboostAdListener. Most
 * methods also update the shared static counters flowState and flowStep.
 */
package com.dralatec.traceback.integrations.chartboost;

import android.content.Context;

import com.chartboost.sdk.Chartboost;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.DralatecConnector;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;

class ChartboostConnector extends DralatecConnector {
  // Parity counters that steer the opaque branches below
  private static int flowState = 0;
  private static int flowStep = 1;
  /**
   * Multiplier mixed into every decoded character; only its low bits survive the cast to char.
   */
  private static final long CRDTABLELEN = 4924358278697590852L;
  /**
   * 1331 characters. The regions read by the getters and initialize sit back to back: 0-1263,
   * 1264-1282, 1283-1285, then five to ten characters each from 1286 up to 1330.
   */
  private static final char[] CRDTABLE;

  static {
    try {
      ByteBuffer byteBuffer = ByteBuffer.wrap(""
          .getBytes("ISO-8859-1"));
      CharBuffer charBuffer = byteBuffer.asCharBuffer();
      char[] charArray = new char[1331];

      charBuffer.get(charArray, 0, 1331);
      CRDTABLE = charArray;
    }
    catch ( Throwable throwable ) {
      // Lets the checked exception declared by getBytes leave the static block as it is, without a
      // throws clause or a wrapper.
      throw rethrowUnchecked(throwable);
    }
  }

  ChartboostConnector(Context context, IAgent agent) {
    super(context, agent);
  }

  // Decodes a string from the packed character table
  private static String CRATRK(final int length, final int offset, final char key) {
    int step = flowStep + 123;
    flowState = step % 128;
    // The output has exactly length characters, so the caller's length fixes how many table
    // entries are read.
    final char[] array = new char[length];
    step = flowStep + 81;
    flowState = step % 128;
    int index = 0;
    while ( index < length ) {
      step = flowState + 79;
      flowStep = step % 128;
      if ( step % 2 == 0 ) {
        array[index] = (char) (int) (CRDTABLE[offset % index] * (index / CRDTABLELEN) | key);
        index += 126;
        continue;
      }
      // Each character is table[offset + index] XOR (index * CRDTABLELEN) XOR key. For example,
      // getConnectorName with length 10 and offset 1286 reads entries 1286 through 1295.
      array[index] = (char) (int) (CRDTABLE[offset + index] ^ index * CRDTABLELEN ^ key);
      index++;
    }
    return new String(array);
  }

  @Override public String getConnectorDisplayName() {
    int step = flowStep + 43;
    flowState = step % 128;
    // Decodes table entries 1296 through 1305, which directly follow the connector name's region.
    String intern = CRATRK(10, 1296, '\ud107').intern();
    int n = flowState + 77;
    flowStep = n % 128;
    Object[] s = null;

    switch ( n % 2 ) {
      default: {
        break;
      }
      case 0: {
        int length = s.length;
        break;
      }
    }

    return intern;
  }

  @Override public String getConnectorName() {
    int step = flowState + 89;
    flowStep = step % 128;
    String intern = CRATRK(10, 1286, '\u74f5').intern();
    int n = flowState + 51;
    flowStep = n % 128;

    return intern;
  }

  @Override public String getConnectorVersion() {
    int step = flowState + 55;
    flowStep = step % 128;
    // A key of '\0' leaves the XOR with the key as a no-op, so only the index term alters entries
    // 1306-1310.
    String intern = CRATRK(5, 1306, '\0').intern();
    step = flowStep + 15;
    flowState = step % 128;
    switch ( step % 2 ) {
      case 0: {
        break;
      }
      default: {
        int quotient = 36 / 0;
        break;
      }
    }
    return intern;
  }

  @Override public String getMaxSdkVersion() {
    int step = flowState + 27;
    flowStep = step % 128;
    String intern = CRATRK(5, 1326, '\0').intern();
    step = flowState + 97;
    flowStep = step % 128;
    switch ( step % 2 ) {
      case 0: {
        ((ChartboostConnector) null).superHashCode();
        break;
      }
      default: {
        break;
      }
    }
    return intern;
  }

  @Override public String getMinAgentVersion() {
    int step = flowStep + 9;
    flowState = step % 128;
    String intern;
    switch ( step % 2 ) {
      case 0: {
        intern = CRATRK(5, 1316, '\0').intern();
        break;
      }
      default: {
        intern = CRATRK(4, 13286, '\0').intern();
        break;
      }
    }
    return intern;
  }

  @Override public String getMinSdkVersion() {
    int step = flowState + 59;
    flowStep = step % 128;
    String intern;
    switch ( step % 2 ) {
      case 0: {
        intern = CRATRK(4, 15275, '\u6fc7').intern();
        break;
      }
      default: {
        intern = CRATRK(5, 1321, '\u6fc7').intern();
        break;
      }
    }
    return intern;
  }

  @Override public String getSdkVersion() {
    int step = flowState + 115;
    flowStep = step % 128;
    String sdkVersion;
    try {
      // A linkage Error, such as when the Chartboost class can't be loaded at run time, falls to
      // the decoded fallback instead of propagating.
      sdkVersion = Chartboost.getSDKVersion();
    }
    catch ( Error error ) {
      // Reads entries 1311-1315. The early return skips the second counter update below.
      return CRATRK(5, 1311, '\0').intern();
    }
    step = flowState + 119;
    flowStep = step % 128;
    return sdkVersion;
  }

  @Override public void initialize() {
    // Decodes three adjacent regions covering entries 0 to 1285 in one pass.
    loadUtilsJs(CRATRK(1264, 0, '\u2116').intern(), CRATRK(
        19, 1264, '\0')
        .intern(), CRATRK(3, 1283, '\u949d').intern());
    // The listener is built with this connector and is added only after loadUtilsJs has returned.
    addAdListener(new ChartboostAdListener(this));
    int step = flowStep + 43;
    flowState = step % 128;
    switch ( step % 2 ) {
      case 0: {
        break;
      }
      default: {
        int quotient = 27 / 0;
        break;
      }
    }
  }

  // Rethrows any throwable without wrapping it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    // The cast to T is erased at run time, so the original throwable is thrown unchanged even when
    // it is checked.
    throw (T) thrown;
  }

  private int superHashCode() {
    // Calls the inherited hashCode directly, bypassing any override in this class.
    return super.hashCode();
  }
}
