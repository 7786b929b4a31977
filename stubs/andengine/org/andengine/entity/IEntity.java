// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.entity;

/**
 * What modifiers change on an entity.
 */
public interface IEntity {
	public float getX();

	public float getY();

	public void setPosition(final float pX, final float pY);

	public float getAlpha();

	public void setAlpha(final float pAlpha);

	public void setScale(final float pScale);

	public void setRotation(final float pRotation);
}
