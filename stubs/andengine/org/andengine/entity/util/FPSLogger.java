// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.entity.util;

import java.util.Locale;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.util.debug.Debug;

/**
 * Logs the updates per second, averaged over each period of update time.
 */
public class FPSLogger implements IUpdateHandler {
	private static final float PERIOD_SECONDS = 2.5f;

	private float mSecondsElapsed;
	private int mFrames;

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		this.mFrames++;
		this.mSecondsElapsed += pSecondsElapsed;
		if (this.mSecondsElapsed >= PERIOD_SECONDS) {
			Debug.d(String.format(Locale.US, "FPS: %.2f", this.mFrames / this.mSecondsElapsed));
			this.reset();
		}
	}

	@Override
	public void reset() {
		this.mSecondsElapsed = 0;
		this.mFrames = 0;
	}
}
