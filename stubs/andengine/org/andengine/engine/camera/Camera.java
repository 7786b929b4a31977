// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.engine.camera;

/**
 * The rectangle of the scene that the view shows.
 */
public class Camera {
	private float mXMin;
	private float mYMin;
	private float mWidth;
	private float mHeight;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.set(pX, pY, pWidth, pHeight);
	}

	public void set(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mXMin = pX;
		this.mYMin = pY;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public float getXMin() {
		return this.mXMin;
	}

	public float getYMin() {
		return this.mYMin;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}

	public float getCenterX() {
		return this.mXMin + this.mWidth / 2;
	}

	public float getCenterY() {
		return this.mYMin + this.mHeight / 2;
	}
}
