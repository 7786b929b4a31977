// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.util.debug;

import android.util.Log;

/**
 * Engine logging onto android.util.Log under one tag.
 */
public final class Debug {
	private static final String TAG = "AndEngine";

	private Debug() {
	}

	public static void d(final String pMessage) {
		Log.d(TAG, pMessage);
	}

	public static void e(final Throwable pThrowable) {
		Log.e(TAG, String.valueOf(pThrowable.getMessage()), pThrowable);
	}
}
