// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.entity;

import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.input.touch.TouchEvent;

/**
 * Node of the scene tree. The position is the centre of the entity in its parent's local space,
 * whose origin is the parent's upper left corner and whose y grows downward. Rotation (degrees,
 * clockwise) turns around the rotation centre and scale works around the middle, both in local
 * coordinates. An update runs the update handlers, then the entity modifiers, then the children.
 */
public class Entity implements IEntity {
	private static final Comparator<Entity> Z_INDEX_ORDER = new Comparator<Entity>() {
		@Override
		public int compare(final Entity pA, final Entity pB) {
			return pA.mZIndex < pB.mZIndex ? -1 : (pA.mZIndex == pB.mZIndex ? 0 : 1);
		}
	};

	protected float mX;
	protected float mY;
	protected float mWidth;
	protected float mHeight;
	private boolean mVisible = true;
	private float mAlpha = 1;
	private float mScaleX = 1;
	private float mScaleY = 1;
	private float mRotation;
	private float mRotationCenterX = Float.NaN;
	private float mRotationCenterY = Float.NaN;
	private int mZIndex;

	private Entity mParent;
	private final ArrayList<Entity> mChildren = new ArrayList<Entity>();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();

	public Entity() {
		this(0, 0);
	}

	public Entity(final float pX, final float pY) {
		this(pX, pY, 0, 0);
	}

	protected Entity(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mX = pX;
		this.mY = pY;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	// ===========================================================
	// Properties
	// ===========================================================

	@Override
	public float getX() {
		return this.mX;
	}

	@Override
	public float getY() {
		return this.mY;
	}

	@Override
	public void setPosition(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}

	public boolean isVisible() {
		return this.mVisible;
	}

	public void setVisible(final boolean pVisible) {
		this.mVisible = pVisible;
	}

	@Override
	public float getAlpha() {
		return this.mAlpha;
	}

	@Override
	public void setAlpha(final float pAlpha) {
		this.mAlpha = pAlpha;
	}

	@Override
	public void setScale(final float pScale) {
		this.mScaleX = pScale;
		this.mScaleY = pScale;
	}

	@Override
	public void setRotation(final float pRotation) {
		this.mRotation = pRotation;
	}

	/**
	 * Local y of the point the entity turns around; the middle until set.
	 */
	public void setRotationCenterY(final float pRotationCenterY) {
		this.mRotationCenterY = pRotationCenterY;
	}

	public void setZIndex(final int pZIndex) {
		this.mZIndex = pZIndex;
	}

	// ===========================================================
	// Children
	// ===========================================================

	public Entity getParent() {
		return this.mParent;
	}

	public int getChildCount() {
		return this.mChildren.size();
	}

	public Entity getChildByIndex(final int pIndex) {
		return this.mChildren.get(pIndex);
	}

	/**
	 * Appended last, so drawn over the children before it.
	 */
	public void attachChild(final Entity pEntity) {
		if (pEntity.mParent != null) {
			throw new IllegalStateException("The entity already has a parent.");
		}
		pEntity.mParent = this;
		this.mChildren.add(pEntity);
	}

	public boolean detachChild(final Entity pEntity) {
		if (this.mChildren.remove(pEntity)) {
			pEntity.mParent = null;
			return true;
		}
		return false;
	}

	public void detachChildren() {
		for (final Entity child : this.mChildren) {
			child.mParent = null;
		}
		this.mChildren.clear();
	}

	/**
	 * Orders the children by z-index, lowest first (drawn first); equal indices keep their order.
	 */
	public void sortChildren() {
		Collections.sort(this.mChildren, Z_INDEX_ORDER);
	}

	// ===========================================================
	// Update
	// ===========================================================

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		return this.mUpdateHandlers.remove(pUpdateHandler);
	}

	public void registerEntityModifier(final IEntityModifier pEntityModifier) {
		this.mEntityModifiers.add(pEntityModifier);
	}

	/**
	 * Handlers, modifiers and children added during this update wait for the next one; those
	 * removed during it are skipped.
	 */
	public void onUpdate(final float pSecondsElapsed) {
		if (!this.mUpdateHandlers.isEmpty()) {
			for (final IUpdateHandler handler : new ArrayList<IUpdateHandler>(this.mUpdateHandlers)) {
				if (this.mUpdateHandlers.contains(handler)) {
					handler.onUpdate(pSecondsElapsed);
				}
			}
		}
		if (!this.mEntityModifiers.isEmpty()) {
			for (final IEntityModifier modifier : new ArrayList<IEntityModifier>(this.mEntityModifiers)) {
				if (this.mEntityModifiers.contains(modifier)) {
					modifier.onUpdate(pSecondsElapsed, this);
					if (modifier.isFinished() && modifier.isAutoUnregisterWhenFinished()) {
						this.mEntityModifiers.remove(modifier);
					}
				}
			}
		}
		if (!this.mChildren.isEmpty()) {
			for (final Entity child : new ArrayList<Entity>(this.mChildren)) {
				if (child.mParent == this) {
					child.onUpdate(pSecondsElapsed);
				}
			}
		}
	}

	// ===========================================================
	// Geometry and touch
	// ===========================================================

	/**
	 * Maps this entity's local coordinates (origin at its upper left corner) into its parent's.
	 */
	public Matrix getLocalToParentMatrix() {
		final float rotationCenterX = Float.isNaN(this.mRotationCenterX) ? this.mWidth / 2 : this.mRotationCenterX;
		final float rotationCenterY = Float.isNaN(this.mRotationCenterY) ? this.mHeight / 2 : this.mRotationCenterY;
		final Matrix matrix = new Matrix();
		matrix.setTranslate(this.mX - this.mWidth / 2, this.mY - this.mHeight / 2);
		matrix.preRotate(this.mRotation, rotationCenterX, rotationCenterY);
		matrix.preScale(this.mScaleX, this.mScaleY, this.mWidth / 2, this.mHeight / 2);
		return matrix;
	}

	/**
	 * Maps this entity's local coordinates into scene coordinates.
	 */
	public Matrix getLocalToSceneMatrix() {
		final Matrix matrix = this.getLocalToParentMatrix();
		if (this.mParent != null) {
			matrix.postConcat(this.mParent.getLocalToSceneMatrix());
		}
		return matrix;
	}

	/**
	 * Scene point to local coordinates, or null when this entity is squashed to nothing.
	 */
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		final Matrix inverse = new Matrix();
		if (!this.getLocalToSceneMatrix().invert(inverse)) {
			return null;
		}
		final float[] point = new float[] { pX, pY };
		inverse.mapPoints(point);
		return point;
	}

	/**
	 * Whether the scene point lies on this entity's box.
	 */
	public boolean contains(final float pX, final float pY) {
		final float[] local = this.convertSceneToLocalCoordinates(pX, pY);
		return local != null && local[0] >= 0 && local[0] <= this.mWidth
				&& local[1] >= 0 && local[1] <= this.mHeight;
	}

	/**
	 * Called for a touch on this entity once it is a registered touch area of the scene; true
	 * when handled.
	 */
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
			final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}
}
