/*
 * An animated 128x128 head sprite that moves by reusing one ReuseMoveModifier and reports its
 * movements to a single MoveListener. registerMove creates the modifier on first use. Later calls
 * restart it toward the new target, after the interrupted movement is reported through onChanged.
 * A normal end is reported through onFinished, and crossing the border wraps the head to the
 * opposite side before onFinished is called. setBorder must be called before the first
 * registerMove, because the border is handed to the modifier only when it is created.
 */
package nl.zaltevo.divisiongame.entity;

import android.graphics.Point;
import android.graphics.Rect;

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

public class SnakeHead extends AnimatedSprite implements IEntityModifier.IEntityModifierListener, ReuseMoveModifier.BorderListener, AnimatedSprite.IAnimationListener {

	public interface MoveListener {
		public void onChanged(final Movement endedMovement);
		public void onFinished(final Movement endedMovement);
	}
	
	private MoveListener mListener;
	private Rect mBorder;
	private Movement mCurrentMovement;
	private ReuseMoveModifier mCurrentMovementModifier;
	
	/**
	 * Each pair of animation tables gives per-frame durations in milliseconds and the tile indices
	 * to show, index by index.
	 */
	private long[] aMove_default_t = new long[] { 300, 300, 300, 300 };
	private int[] aMove_default_f = new int[] { 0, 1, 2, 1 };

	private long[] aFault_t = new long[] { 300, 300, 300, 300 };
	private int[] aFault_f = new int[] { 4, 5, 4, 5 };

	private long[] aGood_t = new long[] { 300, 500, 300, 300 };
	private int[] aGood_f = new int[] { 0, 3, 0, 3 };

	private long[] aGood2_t = new long[] { 300, 300, 300, 300 };
	private int[] aGood2_f = new int[] { 0, 3, 0, 3 };

	/**
	 * Animation code last started by doAnimation.
	 */
	private int mStatus = 0;
	
	public SnakeHead(int pCellX, int pCellY,
			TiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pCellX, pCellY, SnakeConstants.SNAKE_WIDTH, SnakeConstants.SNAKE_HEIGHT, pTiledTextureRegion,
				pVertexBufferObjectManager);
		this.setRotationCenterY(64);
	}

	public Point getCurrentPos() {
		return new Point((int)this.getX(), (int)this.getY());
	}

	/**
	 * Full sprite bounds in pixels; Snake uses this rectangle, not getCollisionRect, for tail
	 * hits.
	 */
	public Rect getCurrentPosRect() {
		Point p = this.getCurrentPos();
		return new Rect(p.x, p.y, (int) (p.x + this.getWidth()), (int) (p.y + this.getHeight()));
	}
	
	/**
	 * The box reaches 60 px up and left of the sprite center but only 27 px down and right, making
	 * an 87 px square. A head at (0,0) gives (4,4)-(91,91).
	 */
	public Rect getCollisionRect() {
		int midX = (int)(this.getX() + this.getWidth() / 2f);
		int midY = (int)(this.getY() + this.getHeight() / 2f);
		return new Rect(midX - 60, midY - 60, midX + 27, midY + 27);
	}
	
	public Movement getCurrentMovement() {
		return this.mCurrentMovement;
	}
	
	public void setBorder(Rect pBorder) {
		this.mBorder = pBorder;
	}

	public void setOnListener(MoveListener pListener) {
		this.mListener = pListener;
	}
	
	/**
	 * On the first call, creates the modifier from m's endpoints and duration, attaches the border
	 * and starts it. On later calls, if the modifier is still running, the partial movement up to
	 * the current position is reported through onChanged before the reset; the modifier then
	 * restarts from m's start position by m's offset.
	 */
	public void registerMove(Movement m) {
		if (this.mCurrentMovementModifier == null) {
			float fromX = m.fromLocation.x;
			float fromY = m.fromLocation.y;
			float toX = m.toLocation.x;
			float toY = m.toLocation.y;
			float dur = m.duration;
			this.mCurrentMovementModifier = new ReuseMoveModifier(dur,
					fromX, fromY, toX, toY, this, EaseLinear.getInstance());
			this.mCurrentMovementModifier.setOnBorderListener(this.mBorder, this);
			this.registerEntityModifier(this.mCurrentMovementModifier);
			this.mCurrentMovement = new Movement(m);
			this.mCurrentMovementModifier.restart();
		} else {
			if (!this.mCurrentMovementModifier.isFinished() ) {
				if (this.mListener != null) {
					this.mCurrentMovement = this.mCurrentMovementModifier.getActualMovement();
					this.mCurrentMovement.setToPos(this.getCurrentPos());
					this.mListener.onChanged(this.mCurrentMovement);
				} 
				this.mCurrentMovementModifier.reset();
			}
			this.mCurrentMovement = new Movement(m);
			this.mCurrentMovementModifier.restartTo(m.fromLocation, m.dx, m.dy);
		}
	}

	/**
	 * Only the horizontal flip varies: facing right mirrors the sprite, and every other direction
	 * uses the unflipped texture with rotation 0.
	 */
	public void setRotation(Direction pDirection) {
		switch (pDirection) {
		case UP:
			this.setFlippedHorizontal(false);
			this.setRotation(0);
			break;
		case DOWN:
			this.setFlippedHorizontal(false);
			this.setRotation(0);
			break;
		case LEFT:
			this.setFlippedHorizontal(false);
			this.setRotation(0);
			break;
		case RIGHT:
			this.setFlippedHorizontal(true);
			this.setRotation(0);
			break;
		default:
		}
	}

	/**
	 * Code -2 loops the fault frames, -1 plays them with a loop count of 3, 1 plays the good
	 * frames once, 2 loops the second good set, and any other code loops the default frames. Only
	 * -1 and 1 pass this object as listener, so only those two lead to onAnimationFinished.
	 */
	public void doAnimation(final int animCode) {
		switch (animCode) {
		case -2:
			this.animate(this.aFault_t, this.aFault_f, true);
			this.mStatus = -2;
			break;
		case -1:
			this.animate(this.aFault_t, this.aFault_f, 3, this);
			this.mStatus = -1;
			break;
		case 1:
			this.animate(this.aGood_t, this.aGood_f, false, this);
			this.mStatus = 1;
			break;
		case 2:
			this.animate(this.aGood2_t, this.aGood2_f, true);
			this.mStatus = 2;
			break;
		default:
			this.animate(this.aMove_default_t, this.aMove_default_f, true);
			this.mStatus = 0;
		}
	}

	@Override
	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
	}

	@Override
	public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
		// The listener receives a copy of the current movement that ends at the actual position;
		// Snake then queues it and starts the next step.
		if (this.mListener != null) {
			Movement endedMove = new Movement(this.mCurrentMovement);
			endedMove.setToPos(this.getCurrentPos());
			this.mListener.onFinished(endedMove);
		}
	}

	@Override
	public void onBorderCross(final Movement endedMovement, Direction borderPassed) {
		// The reset stops the modifier, the ended movement is closed at the crossing point, and
		// the head jumps to the opposite border before the listener is told. With no listener none
		// of this runs, so the head is not wrapped.
		if (this.mListener != null) {
			this.mCurrentMovementModifier.reset();
			endedMovement.setToPos(this.getCurrentPos());
			this.updatePosWithBorder(borderPassed, this.getCurrentPos());
			this.mListener.onFinished(endedMovement);
		}
	}
	
	/**
	 * Wraps along one axis: crossing UP puts y at the border's bottom, DOWN at its top, LEFT puts
	 * x at the right edge and RIGHT at the left edge. With Snake's border, leaving through the top
	 * lands at y equal to the scene height.
	 */
	private void updatePosWithBorder(Direction borderPassed, Point pos) {
		switch (borderPassed) {
		case UP:
			pos.y = this.mBorder.bottom;
			break;
		case DOWN:
			pos.y = this.mBorder.top;
			break;
		case LEFT:
			pos.x = this.mBorder.right;
			break;
		case RIGHT:
			pos.x = this.mBorder.left;
			break;
		default:
		}
		this.setPosition(pos.x, pos.y);
	}

	@Override
	public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
	}

	@Override
	public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
			int pOldFrameIndex, int pNewFrameIndex) {
	}

	@Override
	public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {
	}

	@Override
	public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
		// Every status returns to the default looping animation; only the one-shot animations
		// started with this object as listener arrive here.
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
