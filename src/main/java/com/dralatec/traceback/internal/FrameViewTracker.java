package com.dralatec.traceback.internal;

import android.os.Build;
import android.view.View;

import com.dralatec.traceback.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Keeps a list of the root views held by the platform window manager (read through reflection)
// and tells registered listeners when a view is added or removed.
// On API levels below 14 no views are read.
public final class FrameViewTracker {
	private static Field viewsField;
	private static Class managerClass;
	private static Object managerInstance;

	List<View> views = new ArrayList<View>();
	List<ViewListener> listeners = new ArrayList<ViewListener>();

	public interface ViewListener {
		void onViewAdded(View view);
		void onViewRemoved(View view);
	}

	private static List<View> readViews(Class managerClass, Object managerInstance) throws Exception {
		if (viewsField == null) {
			viewsField = managerClass.getDeclaredField(viewsFieldName());
			viewsField.setAccessible(true);
		}

		List<View> views;
		Object value = viewsField.get(managerInstance);
		if (value instanceof List) {
			views = (List) viewsField.get(managerInstance);
		} else if (value instanceof View[]) {
			views = Arrays.asList((View[]) viewsField.get(managerInstance));
		} else {
			views = new ArrayList<View>();
		}

		return views;
	}

	static List<View> fetchViews() {
		List<View> result = new ArrayList<View>();

		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				if (managerClass != null && managerInstance != null) {
					result = readViews(managerClass, managerInstance);
				} else {
					managerClass = Class.forName(managerClassNameApi17());
					managerInstance = managerClass.getMethod(managerGetterNameApi17()).invoke(null);
					result = readViews(managerClass, managerInstance);
				}
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				if (managerClass != null && managerInstance != null) {
					result = readViews(managerClass, managerInstance);
				} else {
					managerClass = Class.forName(managerClassNameApi14());
					managerInstance = managerClass.getMethod(managerGetterNameApi14()).invoke(null);
					result = readViews(managerClass, managerInstance);
				}
			}
		} catch (Throwable t) {
			LogUtils.LogDebug(logTag(),
			                  logMessagePrefix() +
			                  t.getLocalizedMessage());
		}

		return result;
	}
	private static int[] keyTable = {};
	// Decodes an encoded string of the given length
	private static String decodeString(int[] encodedBytes, int delta) {
		char[] buffer;
		int[] key;
		char[] tempBuffer;
		tempBuffer = new char[4];
		buffer = new char[encodedBytes.length << 1];
		key = (int[]) keyTable.clone();
		for (int phase = 0; phase < encodedBytes.length; phase = phase + 2) {
			tempBuffer[0] = (char) (encodedBytes[phase] >> 16);
			tempBuffer[1] = (char) encodedBytes[phase];
			tempBuffer[2] = (char) (encodedBytes[phase + 1] >> 16);
			tempBuffer[3] = (char) encodedBytes[phase + 1];
			BlockCipher.cipherBlock(tempBuffer, key, false);
			buffer[phase << 1] = tempBuffer[0];
			buffer[(phase << 1) + 1] = tempBuffer[1];
			buffer[(phase << 1) + 2] = tempBuffer[2];
			buffer[(phase << 1) + 3] = tempBuffer[3];
		}
		return new String(buffer, 0, delta);
	}
	private static String managerGetterNameApi17() {
		return decodeString(new int[] {
			        }, 11).intern();
		
	}

	private static String managerGetterNameApi14() {
		return decodeString(new int[] {
			        }, 10).intern();
		
	}

	private static String managerClassNameApi17() {
		return decodeString(new int[] {
			        }, 32).intern();
		
	}

	private static String managerClassNameApi14() {
		return decodeString(new int[] {
			        }, 30).intern();
		
	}

	private static String viewsFieldName() {
		return decodeString(new int[] {
			        }, 6).intern();
		
	}

	private static String logMessagePrefix() {
		return decodeString(new int[] {
			        }, 35).intern();
		
	}

	private static String logTag() {
		return decodeString(new int[] {
			        }, 20).intern();
		
	}
}
