/*
 * One tail segment that replays, in order, the movements handed to it, using a single reusable
 * move modifier. addToMoveQueue appends a movement and calls move, which starts the next queued
 * movement only when nothing is running. When the modifier finishes, onModifierFinished calls move
 * again, so the queue drains one movement at a time. Each started movement sets the rotation and
 * flip from its direction, using the end-of-tail or mid-tail rules according to the tail-end flag
 * that Snake updates.
 */
package nl.zaltevo.divisiongame.entity;

import android.graphics.Rect;

import java.util.ArrayList;

import nl.zaltevo.divisiongame.util.Direction;
import nl.zaltevo.divisiongame.util.Movement;
import nl.zaltevo.divisiongame.util.ReuseMoveModifier;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseLinear;

public class SnakeTailPart extends AnimatedSprite implements
		IEntityModifier.IEntityModifierListener, AnimatedSprite.IAnimationListener {
	private ReuseMoveModifier mCurrentMovementModifier;

	private long[] aDefault_t = new long[] { 200, 300, 300, 100 };
	private int[] aDefault_f = new int[] { 16, 17, 18, 16 };

	private long[] aTailEndPart_t = new long[] { 200, 200, 200, 150 };
	private int[] aTailEndPart_f = new int[] { 20, 20, 20, 20 };

	private long[] aNewPart_t = new long[] { 200, 200, 200, 150 };
	private int[] aNewPart_f = new int[] { 19, 17, 19, 17 };

	/**
	 * Pending movements, oldest first; index 0 runs next.
	 */
	private ArrayList<Movement> mMoveQueue = new ArrayList<Movement>();
	private boolean mEndOfTail = false;

	private int mStatus = 0;

	public SnakeTailPart(int pCellX, int pCellY,
			TiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		// The cell arguments are passed straight through as the sprite's pixel position.
		super(pCellX, pCellY, SnakeConstants.SNAKE_WIDTH, SnakeConstants.SNAKE_HEIGHT, pTiledTextureRegion,
				pVertexBufferObjectManager);
		this.setRotationCenterY(64);
	}

	public SnakeTailPart(SnakeHead pSnakeHead,
			TiledTextureRegion pTailPartTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		// Places the part at the head's current position, with the size taken from the texture
		// region.
		super(pSnakeHead.getX(), pSnakeHead.getY(), pTailPartTextureRegion, pVertexBufferObjectManager);

	}

	public void setTailEnd(boolean val) {
		this.mEndOfTail = val;
	}

	/**
	 * Square centered on the sprite with half-size 27, since integer division of 55 by 2 gives 27.
	 * A 128 px sprite at (0,0) gives (37,37)-(91,91).
	 */
	public Rect getCollisionRect() {
		int centerX = (int)(this.getX() + this.getWidth() / 2.0f);
		int centerY = (int)(this.getY() + this.getHeight() / 2.0f);
		int halfSize = SnakeConstants.TAIL_COLLISION_SIZE / 2;
		return new Rect(centerX - halfSize, centerY - halfSize, centerX + halfSize, centerY + halfSize);
	}
	
	/**
	 * Returns true while a movement runs or after it starts the next queued one; false means the
	 * part is idle and its queue is empty.
	 */
	public boolean move() {
		boolean moving;
		if (this.mCurrentMovementModifier != null
				&& !this.mCurrentMovementModifier.isFinished()) {
			moving = true;
		} else if (this.mMoveQueue != null && this.mMoveQueue.size() > 0) {
			this.registerMove( this.mMoveQueue.remove(0));
			moving = true;
		} else {
			moving = false;
		}
		return moving;
	}
	
	public void addToMoveQueue(Movement movement) {
		// Inserting at size() appends, which keeps first-in-first-out order; move then starts the
		// movement at once if the part is idle.
		this.mMoveQueue.add(this.mMoveQueue.size(), movement);
		this.move();
	}

	public void registerMove(final Movement m) {
		if (this.mCurrentMovementModifier == null) {
			float fromX = m.fromLocation.x;
			float fromY = m.fromLocation.y;
			float toX = m.toLocation.x;
			float toY = m.toLocation.y;
			float dur = m.duration;
			this.mCurrentMovementModifier = new ReuseMoveModifier(dur, fromX, fromY, toX, toY, this, EaseLinear.getInstance());
			this.registerEntityModifier(this.mCurrentMovementModifier);
		} else {
			// The value grows by 0.5 for each movement still waiting, for example 1.0 when two
			// remain after this one was taken.
			float speedup = 0.5f * this.mMoveQueue.size(); 
			this.mCurrentMovementModifier.restart(m, speedup);
		}
		// Orientation is set only after the modifier holds the new movement, because both helpers
		// read the direction from it.
		if (this.mEndOfTail) {
			this.setRotationEndTail();
		} else {
			this.setRotationMidTail();
		}
	}

	/**
	 * End piece: up rotates by -90, down rotates by +90 and flips vertically, right mirrors
	 * horizontally, and left and NONE use the plain texture.
	 */
	private void setRotationEndTail() {
		Direction dir = this.mCurrentMovementModifier.getDirection();
		switch (dir) {
		case UP:
			this.setRotation(-90);
			this.setFlipped(false, false);
			break;
		case RIGHT:
			this.setRotation(0);
			this.setFlipped(true, false);
			break;
		case DOWN:
			this.setRotation(90);
			this.setFlipped(false, true);
			break;
		case LEFT:
			this.setRotation(0);
			this.setFlipped(false, false);
			break;
		case NONE:
			this.setRotation(0);
			this.setFlipped(false, false);
			break;
		}
	}

	private void setRotationMidTail() {
		// Mid pieces end up unrotated and unflipped for every direction.
		Direction dir = this.mCurrentMovementModifier.getDirection();
		this.setRotation(0);
		this.setFlipped(false, false);
		switch (dir) {
		case UP:
		case DOWN:
			break;
		case RIGHT:
		case LEFT:
		case NONE:
		default:
			this.setFlipped(false, false);
			break;
		}
	}

	/**
	 * Code 1 plays the new-part frames once with this object as listener, so onAnimationFinished
	 * then switches to code 0. Code 0 loops the mid-tail or tail-end frames according to the
	 * current flag. Other codes only reset the status.
	 */
	public void doAnimation(final int animCode) {
		switch (animCode) {
		case 1:
			this.animate(this.aNewPart_t, this.aNewPart_f, false, this);
			this.mStatus = 0;
			break;
		case 0:
			if (!this.mEndOfTail) {
				this.animate(this.aDefault_t, this.aDefault_f, true);
			} else {
				this.animate(this.aTailEndPart_t, this.aTailEndPart_f, true);
			}
			break;
		default:
			this.mStatus = 0;
		}
	}

	@Override
	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
	}

	@Override
	public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
		// Chains the queue, so each finished movement starts the next one.
		this.move();
	}

	@Override
	public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
			int pInitialLoopCount) {

	}

	@Override
	public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
			int pOldFrameIndex, int pNewFrameIndex) {

	}

	@Override
	public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
			int pRemainingLoopCount, int pInitialLoopCount) {

	}

	@Override
	public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
		// Every status leads to code 0, the looping animation chosen by the tail-end flag at that
		// moment.
		switch (this.mStatus) {
		case -1:
			this.doAnimation(0);
			break;
		case 1:
			this.doAnimation(0);
			break;
		default:
			this.doAnimation(0);
		}
	}

}
