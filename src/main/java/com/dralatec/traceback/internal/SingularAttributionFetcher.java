/*
 * Fetches attribution data from the Singular SDK and hands it to an AttributionListener. attach
 * posts an AttributionRequest on the main looper, which calls requestAttribution at once and
 * schedules an AttributionRetry five seconds later. requestAttribution reads a boolean static
 * field of Singular by reflection and registers an AttributionReceiver only when that flag is
 * true. The receiver forwards the JSON tagged as Trackers.Singular. The three instance fields are
 * the state these nested classes share through the static accessors.
 */
package com.dralatec.traceback.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dralatec.traceback.SafeRunnable;

import java.lang.reflect.Field;

import net.singular.sdk.AttributionDataHandler;
import net.singular.sdk.Singular;

/**
 * This class is used to fetch the Singular SDK's attribution details.
 */
public final class SingularAttributionFetcher implements AttributionStarter {

	//this is used to make sure we will not go indefinitely to fetch Singular's attribution.
	int retryCount = 0;

	/**
	 * Set by AttributionReceiver when data arrives; once true, AttributionRetry stops asking.
	 */
	boolean attributionStarted = false;
	/**
	 * Set once the reflective read of Singular's flag succeeds, even when the flag is false;
	 * AttributionRetry acts only while this is true.
	 */
	boolean singularEnabled = false;

	static int primaryCounter = 0;
	static int secondaryCounter = 1;
	private static long decodeKey = 8317474558419889921L;

	// Decodes an obfuscated string whose first char is the key for the remaining chars
	static String decodeString(final String x)
	{
		int counter = primaryCounter + 103;
		secondaryCounter = counter % 128;
		final Object chars;
		if (counter % 2 == 0) {
			((SingularAttributionFetcher) null).superHashCode();
			chars = (x == null) ? x : x.toCharArray();
		} else {
			chars = (x != null) ? x.toCharArray() : x;
		}
		final char[] ss = (char[]) chars;
		// The first char is only the key and is not copied, so the output is one char shorter: a
		// 5-char input gives 4 chars.
		final char k = ss[0];
		final char[] output = new char[ss.length - 1];
		counter = secondaryCounter + 99;
		primaryCounter = counter % 128;
		int i = 1;
		while (i < ss.length) {
			counter = primaryCounter + 75;
			secondaryCounter = counter % 128;
			if (counter % 2 == 0) {
				output[i / 0] = (char) ((ss[i] & i >>> k) * decodeKey);
				i += 105;
				continue;
			}
			// Each char is XORed with its position times the key and with decodeKey, so position 2
			// uses 2 * k.
			output[i - 1] = (char) (ss[i] ^ i * k ^ decodeKey);
			i++;
		}
		return new String(output);
	}

	// Reads Singular's initialization flag and, if set, asks Singular for the attribution data
	static void requestAttribution(final SingularAttributionFetcher fetcher, final AttributionListener listener)
	{
		int counter = secondaryCounter + 39;
		primaryCounter = counter % 128;
		try {
			// Looks up a boolean field of Singular through ReflectionUtils; its value is taken as
			// whether Singular is initialized.
			Field field = ReflectionUtils.findField(Singular.class,
					boolean.class);
			field.setAccessible(counter % 2 == 0);
			// The field is static, so the object passed to get is ignored.
			boolean initialized = (boolean) field.get(field.getName());
			fetcher.singularEnabled = true;

			if (initialized) {
				// Only an initialized Singular is asked for data; otherwise the call ends quietly
				// and a later AttributionRetry tries again.
				Singular.getAttributionData(new AttributionReceiver(fetcher, listener));
			}
		} catch (Throwable t) {
			// Any failure is logged and the method returns. If it happens before singularEnabled
			// is set, the flag stays false and retries do nothing.
			TraceLogger.logErrorWithData(decodeString("").intern(), decodeString("").intern(),
					decodeString("").intern(), t, null);
			return;
		}

		counter = primaryCounter + 35;
		secondaryCounter = counter % 128;
	}

	static boolean isSingularEnabled(final SingularAttributionFetcher fetcher)
	{
		int counter = primaryCounter + 43;
		secondaryCounter = counter % 128;
		final boolean enabled = fetcher.singularEnabled;
		counter = primaryCounter + 93;
		secondaryCounter = counter % 128;
		return enabled;
	}

	static boolean isAttributionStarted(final SingularAttributionFetcher fetcher)
	{
		int counter = secondaryCounter + 21;
		primaryCounter = counter % 128;
		final boolean started = fetcher.attributionStarted;
		counter = primaryCounter + 119;
		secondaryCounter = counter % 128;
		if (counter % 2 == 0) {
			int length = ((Object[]) null).length;
		}
		return started;
	}

	// Returns the current retry count and increments it
	static int incrementRetryCount(final SingularAttributionFetcher fetcher)
	{
		int counter = primaryCounter + 41;
		secondaryCounter = counter % 128;
		final int count = fetcher.retryCount;
		fetcher.retryCount = (counter % 2 == 0 ? count + 0 : count + 1);
		counter = primaryCounter + 45;
		secondaryCounter = counter % 128;
		return count;
	}

	static int getRetryCount(final SingularAttributionFetcher fetcher)
	{
		int counter = secondaryCounter + 89;
		primaryCounter = counter % 128;
		final int count = fetcher.retryCount;
		counter = primaryCounter + 13;
		secondaryCounter = counter % 128;
		if (counter % 2 == 0) {
			((SingularAttributionFetcher) null).superHashCode();
		}
		return count;
	}

	@Override
	public final void attach(final Context mContext, final AttributionListener listener)
	{
		// The work is posted to the main looper, so the request, its retries and the handlers
		// created there all run on the main thread.
		new Handler(Looper.getMainLooper()).post(new AttributionRequest(this, listener));

		int counter = primaryCounter + 95;
		secondaryCounter = counter % 128;
	}

	private int superHashCode() {
		return super.hashCode();
	}

	static final class AttributionRequest extends SafeRunnable {
		private SingularAttributionFetcher fetcher;
		private AttributionListener listener;

		AttributionRequest(final SingularAttributionFetcher outer, final AttributionListener listener){
			super();
			this.fetcher = outer;
			this.listener = listener;
		}

		@Override
		public final void safeRun() {
			// try right away, then again after 5 seconds.
			SingularAttributionFetcher.requestAttribution(this.fetcher, this.listener);

			// The retry is scheduled whether or not the first request succeeded; AttributionRetry
			// decides whether another request is needed.
			new Handler(Looper.getMainLooper()).postDelayed(new AttributionRetry(this.fetcher, this.listener), 5000L);
		}
	}

	static final class AttributionRetry extends SafeRunnable {
		private SingularAttributionFetcher fetcher;
		private AttributionListener listener;

		AttributionRetry(final SingularAttributionFetcher outer, final AttributionListener listener){
			super();
			this.fetcher = outer;
			this.listener = listener;
		}

		@Override
		public final void safeRun() {
			// Skips the request when Singular's flag was never read successfully or data has
			// already arrived.
			if(SingularAttributionFetcher.isSingularEnabled(fetcher) && !SingularAttributionFetcher.isAttributionStarted(fetcher)){
				try
				{
					SingularAttributionFetcher.incrementRetryCount(fetcher);
					SingularAttributionFetcher.requestAttribution(fetcher, listener);
				}
				catch (Exception e)
				{
					// retry every 5 seconds, at most 20 times
					if(e instanceof RuntimeException && SingularAttributionFetcher.getRetryCount(fetcher) < 20) {
						// Reposts this same runnable; new Handler() binds to the current thread's
						// looper, which here is the main one.
						new Handler().postDelayed(this, 5000L);
					}
				}
			}
		}
	}

	static final class AttributionReceiver implements AttributionDataHandler {
		private SingularAttributionFetcher fetcher;
		private AttributionListener listener;

		AttributionReceiver(final SingularAttributionFetcher outer, final AttributionListener listener) {
			this.fetcher = outer;
			this.listener = listener;
		}

		public void onAttributionData(String jsonData) {
			// The flag is set before forwarding, so pending retries stop even if the listener
			// throws.
			this.fetcher.attributionStarted = true;
			this.listener.attribute(Trackers.Singular, jsonData);
		}
	}
}
