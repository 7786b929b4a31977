// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.util.math;

import java.util.Random;

/**
 * Random numbers in closed ranges.
 */
public final class MathUtils {
	private static final Random RANDOM = new Random();

	private MathUtils() {
	}

	/**
	 * Uniform in pMin..pMax, both included.
	 */
	public static int random(final int pMin, final int pMax) {
		return pMin + (int) (RANDOM.nextDouble() * ((long) pMax - pMin + 1));
	}

	/**
	 * Uniform in pMin..pMax.
	 */
	public static float random(final float pMin, final float pMax) {
		return pMin + RANDOM.nextFloat() * (pMax - pMin);
	}
}
