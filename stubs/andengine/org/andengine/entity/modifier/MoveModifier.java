// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

/**
 * Moves the entity's position in a straight line from one point to another.
 */
public class MoveModifier extends EntityModifier {
	protected float mFromX;
	protected float mFromY;
	protected float mToX;
	protected float mToY;

	public MoveModifier(final float pDuration, final float pFromX, final float pFromY,
			final float pToX, final float pToY, final IEntityModifierListener pEntityModifierListener,
			final IEaseFunction pEaseFunction) {
		super(pDuration, pEntityModifierListener, pEaseFunction);
		this.mFromX = pFromX;
		this.mFromY = pFromY;
		this.mToX = pToX;
		this.mToY = pToY;
	}

	@Override
	protected void onSetValue(final IEntity pEntity, final float pPercentageDone) {
		pEntity.setPosition(this.mFromX + (this.mToX - this.mFromX) * pPercentageDone,
				this.mFromY + (this.mToY - this.mFromY) * pPercentageDone);
	}
}
