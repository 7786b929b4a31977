// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.engine.handler.timer;

/**
 * Told when a TimerHandler's time has passed.
 */
public interface ITimerCallback {
	public void onTimePassed(final TimerHandler pTimerHandler);
}
