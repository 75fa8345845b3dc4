package com.dralatec.traceback.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dralatec.traceback.LocalEventManager;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class PackageTracker {
	private CacheWrapper store;

	private long lastRefresh = 0L;
	private static long REFRESH_INTERVAL = TimeUnit.SECONDS.toMillis(10);
	public static final long CACHE_DURATION = TimeUnit.DAYS.toMillis(7); // 7 days

	private Context context;

	PackageTracker(Context context, CacheWrapper cache) {
		this.context = context.getApplicationContext();
		this.store = cache;
	}

	private void removeExpired(Map<String, String> entries) {
		int flip = sFlipState + 57;
		sFlipIndex = flip % 128;
		Iterator<String> it = entries.keySet().iterator();
		int flip2 = sFlipIndex + 1;
		sFlipState = flip2 % 128;
		while (it.hasNext()) {
			String key = it.next();
			try {
				String entry_str = entries.get(key);
				JSONObject entry_json = new JSONObject(entry_str);

				long ms = System.currentTimeMillis();
				boolean expired = ms > entry_json.optLong(decodeString(70, '\u0000', 9).intern());

				if (expired) {
					int flip3 = sFlipIndex + 39;
					sFlipState = flip3 % 128;
					this.store.remove(key);
				}
			} catch (JSONException e) {
				LogUtils.LogError(decodeString(0, '\u0000', 21).intern(),
						(decodeString(143, '\u0000', 50).intern() + e.getLocalizedMessage()));
			}
		}
	}

	private ApplicationInfo getApplicationInfo(String packageName) {
		int flip = sFlipIndex + 7;
		sFlipState = flip % 128;
		int flags = flip % 2 != 0 ? 1 : 0;
		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = (this.context.getPackageManager().getApplicationInfo(packageName, flags));
		} catch (PackageManager.NameNotFoundException exception) {
			return null;
		} catch (Exception ex) {
			LogUtils.LogError(decodeString(0, '\u0000', 21).intern(), (decodeString(21, '\u0000', 34).intern() + ex.getLocalizedMessage()));
			return null;
		}
		int flip2 = sFlipIndex + 115;
		sFlipState = flip2 % 128;
		if (flip2 % 2 != 0) {
			int trap = 16 / 0;
		}
		return applicationInfo;
	}

	public final List<ApplicationInfo> getInstalledApplications() {
		int flip = sFlipState + 29;
		sFlipIndex = flip % 128;
		List<ApplicationInfo> installed;
		try {
			installed = this.context.getPackageManager().getInstalledApplications(0);
		} catch (Exception ex) {
			LogUtils.LogError(decodeString(0, '\u0000', 21).intern(), (decodeString(21, '\u0000', 34).intern() + ex.getLocalizedMessage()));
			return new ArrayList<ApplicationInfo>();
		}
		int flip2 = sFlipState + 35;
		sFlipIndex = flip2 % 128;
		return installed;
	}

	// counters steering the obfuscated control flow
	private static int sFlipState = 0;

	private static int sFlipIndex = 1;

	private static long sKeySeed = -3762468350824699077L;

	private static char[] sKeyChars = new char[]{
	};

	static {
		int flip = sFlipState + 25;
		sFlipIndex = flip % 128;
	}

	// Decodes a string stored in the key table at the given offset.
	private static String decodeString(int type, char value, int len) {
		int i = 0;
		int flip = sFlipState + 23;
		sFlipIndex = flip % 128;
		char[] decrypted = new char[len];
		if (flip % 2 == 0) {
			i = 1;
		}
		while (i < len) {
			int step = sFlipState + 109;
			sFlipIndex = step % 128;
			if (step % 2 != 0) {
				decrypted[i] = (char) (sKeyChars[(type + i)] ^ i * sKeySeed ^ value);
				i++;
			} else {
				decrypted[i] = (char) (sKeyChars[(type - i)] - (i | sKeySeed) ^ value);
				i += 56;
			}
		}
		return new String(decrypted);
	}

	public final void storeEntry(String packageName, JSONObject cacheEntry) {
		this.store.put(decodeString(212, '\uB86A', 19).intern() + packageName, cacheEntry.toString());
		int flip = sFlipState + 47;
		sFlipIndex = flip % 128;
	}

	public final boolean isInstalled(String packageName) {
		boolean isInstalled = false;
		switch (getApplicationInfo(packageName) != null ? 1 : 0) {

			case 1:
				sFlipIndex = (sFlipState + 105) % 128;
				sFlipIndex = (sFlipState + 81) % 128;

				isInstalled = true;

				break;
		}

		return isInstalled;
	}

	public final long getFirstInstallTime(String packageName) {
		int flip = sFlipState + 115;
		sFlipIndex = flip % 128;
		long firstInstallTime = 0L;
		try {
			firstInstallTime = this.context.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
		} catch (Throwable t) {
			return firstInstallTime;
		}
		int flip2 = sFlipState + 107;
		sFlipIndex = flip2 % 128;
		if (flip2 % 2 == 0) {
			int trap = 50 / 0;
		}
		return firstInstallTime;
	}

	public final int getAppUid() {
		int flip = sFlipState + 59;
		sFlipIndex = flip % 128;
		ApplicationInfo appInfo;
		if (flip % 2 == 0) {
			appInfo = getApplicationInfo(decodeString(31545, '\u0000', 60).intern());
			if (appInfo != null) {
				return appInfo.uid;
			}
		} else {
			appInfo = getApplicationInfo(decodeString(193, '\u0000', 19).intern());
			if (appInfo != null) {
				return appInfo.uid;
			}
		}
		int flip2 = sFlipIndex + 19;
		sFlipState = flip2 % 128;
		if (flip2 % 2 != 0) {
			int trap = ((Object[]) null).length;
		}
		return -1;
	}

	public final long getLastUpdateTime(String packageName) {
		int flip = sFlipState + 43;
		sFlipIndex = flip % 128;
		long lastUpdateTime = 0L;
		try {
			lastUpdateTime = this.context.getPackageManager().getPackageInfo(packageName, 0).lastUpdateTime;
		} catch (Throwable t) {
			return lastUpdateTime;
		}
		int flip2 = sFlipIndex + 17;
		sFlipState = flip2 % 128;
		if (flip2 % 2 != 0) {
			int trap = ((Object[]) null).length;
		}
		return lastUpdateTime;
	}

	public final synchronized void refreshPackages()
	{
		int flip = sFlipIndex + 121;
		sFlipState = flip % 128;
		if (System.currentTimeMillis() - this.lastRefresh > REFRESH_INTERVAL) {
			this.lastRefresh = System.currentTimeMillis();
			new Thread(new SafeRunnable()
			{

				@Override
				public final void safeRun()
				{
					List<ApplicationInfo> ai_list = PackageTracker.this.getInstalledApplications();
					String suffix = decodeString(55, '\u0000', 1).intern();
					Map<String, String> entries = PackageTracker.this.store.getEntries(decodeString(212, '\uB86A', 19).intern() + suffix);
					int inc = sFlipIndex + 113;
					sFlipState = inc % 128;

					for (ApplicationInfo ai : ai_list)
					{
						String pkgName = ai.packageName;
						if (entries.containsKey(decodeString(212, '\uB86A', 19).intern() + pkgName))
						{
							String entry_str = entries.get(decodeString(212, '\uB86A', 19).intern() + ai.packageName);
							PackageTracker.this.store.remove(decodeString(212, '\uB86A', 19).intern() + ai.packageName);

							long installTime = PackageTracker.this.getFirstInstallTime(ai.packageName);
							try
							{
								JSONObject entry_json = new JSONObject(entry_str);
								if (installTime > 0L)
								{
									int branch = sFlipState + 33;
									sFlipIndex = branch % 128;
									if (branch % 2 == 0)
									{
										entry_json.put(decodeString(46, '\uAACE', 91).intern(), installTime * (entry_json.getLong(decodeString(105, '\u0000', 81).intern()) + CACHE_DURATION));
									}
									else
									{
										entry_json.put(decodeString(56, '\uAACE', 14).intern(), installTime - (entry_json.getLong(decodeString(70, '\u0000', 9).intern()) - CACHE_DURATION));
									}
									int after = sFlipIndex + 65;
									sFlipState = after % 128;
								}
								else
								{
									entry_json.put(decodeString(79, '\u0000', 15).intern(), System.currentTimeMillis() - (entry_json.getLong(decodeString(70, '\u0000', 9).intern()) - CACHE_DURATION));
								}
								LocalEventManager.post(PackageTracker.this.context, EventNames.TRACKED_APP_INSTALLED, entry_json);
							}
							catch (JSONException e)
							{
								LogUtils.LogError(decodeString(0, '\u0000', 21).intern(), (decodeString(94, '\uB043', 49).intern() + e.getLocalizedMessage()));
							}
						}

					}
					PackageTracker.this.removeExpired(entries);
				}
			}).start();
		}
		int flip2 = sFlipState + 67;
		sFlipIndex = flip2 % 128;
	}
}
