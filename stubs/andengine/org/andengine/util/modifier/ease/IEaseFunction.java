// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.util.modifier.ease;

/**
 * Maps the time passed in a modifier to the fraction (0 to 1) of its value change.
 */
public interface IEaseFunction {
	public float getPercentage(final float pSecondsElapsed, final float pDuration);
}
