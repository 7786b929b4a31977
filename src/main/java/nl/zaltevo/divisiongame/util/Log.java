package nl.zaltevo.divisiongame.util;

/**
 * Verbose logging under one fixed tag, for callers that only have a message.
 */
public class Log {

	public static final String TAG = "divisiongame";

	public static void v(String pMessage) {
		android.util.Log.v(TAG, pMessage == null ? "null" : pMessage);
	}
}
