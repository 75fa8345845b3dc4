/*
 * Supplies the AdMob connector's identity and setup: each metadata getter returns an interned
 * string that decode rebuilds from the static char table, setIdentifier and getIdentifier keep one
 * ad unit id, and initialize loads a web view script and registers five listeners. The static
 * flowState and flowCounter are shared by all methods; most steps add a constant to one of them,
 * store the sum modulo 128 in the other, and pick a branch by the sum's parity.
 */
package com.dralatec.traceback.integrations.admob;

import android.content.Context;

import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.DralatecConnector;

import java.nio.ByteBuffer;

class AdMobConnector extends DralatecConnector {
	/**
	 * Stays null until setIdentifier stores a non-null id; a stored null can still be replaced by
	 * a later call.
	 */
	private String adUnitId;

	/**
	 * The branch depends on flowState + 47; with flowState at its initial 1 the sum is 48, which
	 * is even, so the default branch reads 5 chars at offset 2131.
	 */
	@Override
	public String getConnectorName() {
		int zero = 0;
		int step = flowState + 47;
		flowCounter = step % 128;
		String result;
		switch (step % 2 != 0 ? 0 : 1) {
			case 0:
				result = decode(570, '\0', 2).intern();
				break;
			default:
				result = decode(2131, '\0', 5).intern();
				break;
		}
		int next = flowState + 3;
		flowCounter = next % 128;
		switch (next % 2 == 0 ? 1 : zero) {
			case 1:
				break;
			default:
				{
					int fault = 78 / 0;
					break;
				}
		}
		return result;
	}

	@Override
	public String getConnectorDisplayName() {
		int step = flowState + 109;
		flowCounter = step % 128;
		String result;
		switch (step % 2 != 0 ? 49 : 10) {
			case 10:
				result = decode(2136, '\0', 5).intern();
				break;
			default:
				result = decode(15769, '\0', 5).intern();
				break;
		}
		return result;
	}

	@Override
	public String getConnectorVersion() {
		// Reads flowCounter rather than flowState; with flowCounter at 0 the sum 87 is odd, so
		// case 1 reads 5 chars at offset 2141.
		int step = flowCounter + 87;
		flowState = step % 128;
		String result;
		switch (step % 2 == 0 ? 0 : 1) {
			case 1:
				result = decode(2141, '\0', 5).intern();
				break;
			default:
				result = decode(32707, '\0', 4).intern();
				break;
		}
		return result;
	}

	@Override
	public String getMaxSdkVersion() {
		int step = flowCounter + 69;
		flowState = step % 128;
		String result;
		switch (step % 2 == 0 ? 0 : 1) {
			case 1:
				result = decode(2163, '\u2f3d', 6).intern();
				break;
			default:
				result = decode(17906, '\u2f3d', 72).intern();
				break;
		}
		return result;
	}

	@Override
	public String getMinAgentVersion() {
		int step = flowState + 23;
		flowCounter = step % 128;
		String result;
		switch (step % 2 != 0 ? 0 : 1) {
			case 1:
				result = decode(2153, '\0', 5).intern();
				break;
			default:
				result = decode(29855, '\0', 5).intern();
				break;
		}
		int next = flowCounter + 105;
		flowState = next % 128;
		switch (next % 2 == 0 ? 6 : 3) {
			case 6:
				{
					int fault = 16 / 0;
					break;
				}
			default:
				break;
		}
		return result;
	}

	@Override
	public String getMinSdkVersion() {
		// Both parity tests have empty bodies, so the result is always the 5 chars at offset 2158.
		int step = flowState + 119;
		flowCounter = step % 128;
		if (step % 2 != 0) {}
		String result = decode(2158, '\uc294', 5).intern();
		int next = flowCounter + 57;
		flowState = next % 128;
		if (next % 2 == 0) {}
		return result;
	}

	@Override
	public String getSdkVersion() {
		int step = flowState + 73;
		flowCounter = step % 128;
		String result;
		switch (step % 2 != 0 ? 1 : 0) {
			case 1:
				result = decode(22319, '\ub291', 91).intern();
				break;
			default:
				result = decode(2146, '\ub291', 7).intern();
				break;
		}
		int next = flowState + 7;
		flowCounter = next % 128;
		switch (next % 2 != 0 ? 69 : 16) {
			case 16:
				break;
			default:
				{
					((AdMobConnector) null).superHashCode();
					break;
				}
		}
		return result;
	}
	
	AdMobConnector(Context context, IAgent agent) {
		super(context, agent);
	}
	
	// Stores the id only if none has been set yet.
	final void setIdentifier(String id) {
		// With flowState 1 the sum 28 is even, so case 51 runs, and an id already stored makes the
		// method return without changing it.
		int step = flowState + 27;
		flowCounter = step % 128;
		switch (step % 2 != 0 ? 35 : 51) {
			case 51:
				if (this.adUnitId == null) {
					break;
				}
				return;
			default:
				{
					String current = this.adUnitId;
					int fault = 2 / 0;
					switch (current == null ? 44 : 28) {
						case 44:
							break;
						default:
							return;
					}
					break;
				}
		}
		int next = flowState + 51;
		flowCounter = next % 128;
		switch (next % 2 != 0 ? 1 : 0) {
			case 1:
				{
					this.adUnitId = id;
					((AdMobConnector) null).superHashCode();
					break;
				}
			default:
				this.adUnitId = id;
				break;
		}
	}
	
	/**
	 * Returns adUnitId as stored, or null if none has been set.
	 */
	final String getIdentifier() {
		int step = flowCounter + 91;
		flowState = step % 128;
		if (step % 2 == 0) {}
		String id = this.adUnitId;
		int next = flowCounter + 75;
		flowState = next % 128;
		switch (next % 2 == 0 ? 1 : 0) {
			case 0:
				break;
			default:
				{
					int fault = 50 / 0;
					break;
				}
		}
		return id;
	}

	@Override
	public void initialize() {
		// The web view script is loaded before any listener is added, and each of the five
		// listeners is given this connector.
		loadWebViewJs(decode(0, '\0', 2114).intern(), decode(2114, '\0', 14).intern(), decode(2128, '\u5d66', 3).intern());
		addAdListener(new AdMobLoadListener(this));
		addAdListener(new BannerAdHelper(this));
		addAdListener(new DfpIntegration(this));
		addAdListener(new NativeExpressAdHelper(this));
		addAdListener(new AdMobNativeIntegration(this));
		int step = flowCounter + 69;
		flowState = step % 128;
		if (step % 2 == 0) {}
	}

	private static int flowCounter = 0;
	private static int flowState = 1;
	/**
	 * In decode this is multiplied by each char's index and XORed into the table char.
	 */
	private static long cipherKey = -4610379310534129036L;
	/**
	 * Filled once by the static initializer with 2169 chars; decode reads indices offset through
	 * offset + length - 1.
	 */
	private static char[] cipherChars;

	static {
		try {
			char[] chars = new char[2169];
			// ByteBuffer is big-endian by default, so each pair of bytes forms one char.
			ByteBuffer.wrap("".getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 2169);
			cipherChars = chars;
		}
		catch (Throwable th){
			// sneakyThrow rethrows the original throwable unwrapped, so class initialization fails
			// instead of going on with cipherChars null.
			throw sneakyThrow(th);
		}
	}

	// Decodes a string from the packed character table using an index-dependent XOR key.
	private static String decode(int offset, char key, int length) {
		int step = flowCounter + 111;
		flowState = step % 128;
		int index;
		char[] chars;
		switch (step % 2 == 0 ? 1 : 0) {
			case 0:
				chars = new char[length];
				index = 0;
				break;
			default:
				chars = new char[length];
				index = 0;
				break;
		}
		while (true) {
			switch (index < length ? 1 : 0) {
				case 1:
					// The long product is XORed and cut down to 16 bits; at index 0 the product is
					// 0, so the char is just the table char XOR key.
					chars[index] = (char) (int) (cipherChars[offset + index] ^ index * cipherKey ^ key);
					index++;
					continue;
				default:
					{
						String result = new String(chars);
						int next = flowState + 93;
						flowCounter = next % 128;
						if (next % 2 != 0) {
							int size = ((Object[]) null).length;
						}
						return result;
					}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
		// The cast to T is erased, so th is thrown as is, letting a checked throwable escape
		// without a throws clause at the caller.
		throw (T) th;
	}

	private int superHashCode() {
		return super.hashCode();
	}
}
