// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.util.modifier.ease;

/**
 * Value change proportional to time.
 */
public class EaseLinear implements IEaseFunction {
	private static EaseLinear INSTANCE;

	private EaseLinear() {
	}

	public static EaseLinear getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new EaseLinear();
		}
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		return pDuration <= 0 ? 1 : Math.min(1, pSecondsElapsed / pDuration);
	}
}
