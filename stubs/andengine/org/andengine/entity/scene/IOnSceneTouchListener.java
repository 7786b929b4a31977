// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.entity.scene;

import org.andengine.input.touch.TouchEvent;

/**
 * Gets the touches of a scene that no touch area handled.
 */
public interface IOnSceneTouchListener {
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent);
}
