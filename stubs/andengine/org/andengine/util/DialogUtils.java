// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.util;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows an activity's managed dialogs from any thread.
 */
public final class DialogUtils {
	private DialogUtils() {
	}

	public static void showDialogOnUiThread(final Activity pActivity, final int pDialogID) {
		showDialogOnUiThread(pActivity, pDialogID, null);
	}

	@SuppressWarnings("deprecation")
	public static void showDialogOnUiThread(final Activity pActivity, final int pDialogID,
			final Bundle pBundle) {
		pActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pActivity.showDialog(pDialogID, pBundle);
			}
		});
	}
}
