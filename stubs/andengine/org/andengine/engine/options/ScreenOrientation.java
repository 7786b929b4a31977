// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.engine.options;

import android.content.pm.ActivityInfo;

/**
 * The orientation the game activity asks for.
 */
public enum ScreenOrientation {
	LANDSCAPE_SENSOR(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

	private final int mActivityInfoOrientation;

	private ScreenOrientation(final int pActivityInfoOrientation) {
		this.mActivityInfoOrientation = pActivityInfoOrientation;
	}

	/**
	 * For Activity.setRequestedOrientation.
	 */
	public int getActivityInfoOrientation() {
		return this.mActivityInfoOrientation;
	}
}
