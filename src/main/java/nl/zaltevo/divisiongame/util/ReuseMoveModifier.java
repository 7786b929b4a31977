package nl.zaltevo.divisiongame.util;

import android.graphics.Point;
import android.graphics.Rect;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.util.modifier.ease.IEaseFunction;

/**
 * Move modifier that an entity registers once and restarts for every step. It stays registered
 * when a step finishes, and it tells its BorderListener when the entity leaves the border
 * rectangle, ending the step there.
 */
public class ReuseMoveModifier extends MoveModifier {

	public interface BorderListener {
		/**
		 * borderPassed names the side of the rectangle that was crossed, in the rectangle's own
		 * terms: UP is past its top (y below top), DOWN past its bottom (y above bottom), LEFT past
		 * its left, RIGHT past its right. endedMovement is the step so far, its duration the
		 * seconds it ran.
		 */
		public void onBorderCross(final Movement endedMovement, Direction borderPassed);
	}

	private Rect mBorder;
	private BorderListener mBorderListener;

	public ReuseMoveModifier(float pDuration, float pFromX, float pFromY, float pToX, float pToY,
			IEntityModifierListener pEntityModifierListener, IEaseFunction pEaseFunction) {
		super(pDuration, pFromX, pFromY, pToX, pToY, pEntityModifierListener, pEaseFunction);
		this.setAutoUnregisterWhenFinished(false);
	}

	public void setOnBorderListener(Rect pBorder, BorderListener pBorderListener) {
		this.mBorder = pBorder;
		this.mBorderListener = pBorderListener;
	}

	/**
	 * Runs the current step again from its start.
	 */
	public void restart() {
		super.reset();
	}

	/**
	 * Starts a step of (pDx, pDy) from pFrom, in the current duration.
	 */
	public void restartTo(Point pFrom, int pDx, int pDy) {
		this.mFromX = pFrom.x;
		this.mFromY = pFrom.y;
		this.mToX = pFrom.x + pDx;
		this.mToY = pFrom.y + pDy;
		super.reset();
	}

	/**
	 * Replays m, faster by pSpeedup: 0 keeps its duration, 1 halves it.
	 */
	public void restart(Movement m, float pSpeedup) {
		this.mFromX = m.fromLocation.x;
		this.mFromY = m.fromLocation.y;
		this.mToX = m.toLocation.x;
		this.mToY = m.toLocation.y;
		this.mDuration = m.duration / (1 + pSpeedup);
		super.reset();
	}

	/**
	 * Ends the step in progress where the entity stands: it counts as finished, and the listener
	 * is not told. A restart starts the next one.
	 */
	@Override
	public void reset() {
		this.mFinished = true;
	}

	/**
	 * A fresh copy of the step in progress, its duration the seconds it has run so far (0 right
	 * after a restart).
	 */
	public Movement getActualMovement() {
		Movement movement = new Movement((int) (this.mToX - this.mFromX), (int) (this.mToY - this.mFromY));
		movement.fromLocation = new Point((int) this.mFromX, (int) this.mFromY);
		movement.toLocation = new Point((int) this.mToX, (int) this.mToY);
		movement.duration = this.mSecondsElapsed;
		return movement;
	}

	public Direction getDirection() {
		return this.getActualMovement().getDirection();
	}

	@Override
	protected void onSetValue(IEntity pEntity, float pPercentageDone) {
		super.onSetValue(pEntity, pPercentageDone);
		if (this.mBorderListener == null || this.mBorder == null) {
			return;
		}
		Direction crossed = Direction.NONE;
		if (pEntity.getX() < this.mBorder.left) {
			crossed = Direction.LEFT;
		} else if (pEntity.getX() > this.mBorder.right) {
			crossed = Direction.RIGHT;
		} else if (pEntity.getY() < this.mBorder.top) {
			crossed = Direction.UP;
		} else if (pEntity.getY() > this.mBorder.bottom) {
			crossed = Direction.DOWN;
		}
		if (crossed != Direction.NONE) {
			this.mFinished = true;
			this.mBorderListener.onBorderCross(this.getActualMovement(), crossed);
		}
	}
}
