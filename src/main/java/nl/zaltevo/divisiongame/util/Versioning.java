package nl.zaltevo.divisiongame.util;

import android.content.Context;

/**
 * Tells the paid build apart from the free one. The paid ("P") build is published under its own
 * package name, so the check is the package the app runs under; this build is not the paid one.
 */
public class Versioning {

	/**
	 * Package name of the paid build. No setting or preference changes it.
	 */
	private static final String PAID_PACKAGE = "nl.zaltevo.divisiongame.paid";

	/**
	 * True only when running as the paid package. A null context answers no.
	 */
	public static boolean isPVersion(Context pContext) {
		if (pContext == null) {
			return false;
		}
		return PAID_PACKAGE.equals(pContext.getPackageName());
	}
}
