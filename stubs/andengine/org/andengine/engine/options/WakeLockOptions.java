// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.engine.options;

/**
 * Whether the game keeps the screen on.
 */
public enum WakeLockOptions {
	SCREEN_ON
}
