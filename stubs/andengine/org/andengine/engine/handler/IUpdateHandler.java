// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.engine.handler;

/**
 * Called on every engine update with the seconds passed since the previous one.
 */
public interface IUpdateHandler {
	public void onUpdate(final float pSecondsElapsed);

	public void reset();
}
