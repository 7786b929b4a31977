// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.entity.scene;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;

/**
 * Root of the entity tree, in scene coordinates. A touch goes first to the registered touch areas
 * under it (the last registered first), then, unless one handled it, to the scene touch listener.
 */
public class Scene extends Entity {
	private final ArrayList<Entity> mTouchAreas = new ArrayList<Entity>();
	private IOnSceneTouchListener mOnSceneTouchListener;
	private boolean mBackgroundEnabled = true;

	public void registerTouchArea(final Entity pTouchArea) {
		this.mTouchAreas.add(pTouchArea);
	}

	public boolean unregisterTouchArea(final Entity pTouchArea) {
		return this.mTouchAreas.remove(pTouchArea);
	}

	public void setOnSceneTouchListener(final IOnSceneTouchListener pOnSceneTouchListener) {
		this.mOnSceneTouchListener = pOnSceneTouchListener;
	}

	/**
	 * When disabled, nothing is painted behind the entities.
	 */
	public boolean isBackgroundEnabled() {
		return this.mBackgroundEnabled;
	}

	public void setBackgroundEnabled(final boolean pBackgroundEnabled) {
		this.mBackgroundEnabled = pBackgroundEnabled;
	}

	/**
	 * Only touch areas shown in this scene (attached under it, visible up to it) take part.
	 */
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final ArrayList<Entity> touchAreas = new ArrayList<Entity>(this.mTouchAreas);
		for (int i = touchAreas.size() - 1; i >= 0; i--) {
			final Entity area = touchAreas.get(i);
			if (this.mTouchAreas.contains(area) && this.isShown(area)
					&& area.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
				final float[] local = area.convertSceneToLocalCoordinates(pSceneTouchEvent.getX(),
						pSceneTouchEvent.getY());
				if (area.onAreaTouched(pSceneTouchEvent, local[0], local[1])) {
					return true;
				}
			}
		}
		return this.mOnSceneTouchListener != null
				&& this.mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
	}

	private boolean isShown(final Entity pEntity) {
		for (Entity entity = pEntity; entity != null; entity = entity.getParent()) {
			if (!entity.isVisible()) {
				return false;
			}
			if (entity == this) {
				return true;
			}
		}
		return false;
	}
}
