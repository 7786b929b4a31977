/*
 * Builds a snake from one head sprite and a list of tail parts and drives them through the head's
 * move callbacks. The head moves MOVE_STEPSIZE pixels per mTimePerMove seconds. When a move ends
 * or is cut short, the head calls onFinished or onChanged, and the ended movement is pushed to the
 * front of mMoveQueue. Tail part i then gets a copy of queue entry i, so it replays the path the
 * head took i moves earlier. Growth requests are counted, and one part is added at the head's
 * position after each finished move.
 */
package nl.zaltevo.divisiongame.entity;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;

import nl.zaltevo.divisiongame.util.Direction;
import nl.zaltevo.divisiongame.util.Movement;

import org.andengine.entity.Entity;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Snake extends Entity implements SnakeHead.MoveListener {

	/**
	 * The parts at indices 0 to 2, nearest the head because parts are added at the front, are
	 * skipped by collision checks; the value also pads the allowed queue length.
	 */
	private static final int PARTSIMMUNE = 3;
	private Direction mLastMoveDirection;
	private final SnakeHead mHead;
	private final TiledTextureRegion mTailPartTextureRegion;
	private final LinkedList<SnakeTailPart> mTail = new LinkedList<SnakeTailPart>();
	private int mGrow = 0;
	private float mTimePerMove = SnakeConstants.TIMEPERMOVE;
	private int mDefaultStepSize = SnakeConstants.MOVE_STEPSIZE;
	private Movement mProcessingMove = new Movement(0, 0);
	private ArrayList<Movement> mMoveQueue = new ArrayList<Movement>();
	private Direction mDirection;
	private boolean mFinished;

	public Snake(Direction pInitialDirection, int pCellX, int pCellY,
			TiledTextureRegion pHeadTextureRegion,
			TiledTextureRegion pTailPartTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager,
			float pSceneWidth, float pSceneHeight) {
		super(0, 0);
		this.mTailPartTextureRegion = pTailPartTextureRegion;

		this.mHead = new SnakeHead(pCellX, pCellY, pHeadTextureRegion,
				pVertexBufferObjectManager);
		this.mHead.setOnListener(this);
		this.mHead.setZIndex(10000);
		// The border extends one head size past the left and top edges and reaches the scene's
		// width and height on the other side; the head wraps when it crosses it.
		Rect border = new Rect(-(int) this.mHead.getWidth(),
				-(int) this.mHead.getHeight(), (int) pSceneWidth,
				(int) pSceneHeight);
		this.mHead.setBorder(border);

		this.attachChild(this.mHead);
		// The queue starts with a zero-offset movement from and to the head's start position, so
		// queue index 0 exists before any move has ended.
		Movement pause_in_queue = new Movement(0, 0);
		pause_in_queue.fromLocation = this.mHead.getCurrentPos();
		pause_in_queue.toLocation = this.mHead.getCurrentPos();
		this.mMoveQueue.add(pause_in_queue);
		// mDirection is set before setDirection so that it holds the initial direction even if the
		// guard in setDirection rejects it.
		this.mDirection = pInitialDirection;
		this.setDirection(pInitialDirection);
	}

	public Direction getDirection() {
		return this.mDirection;
	}

	public void setFinished(boolean f) {
		this.mFinished = f;
	}

	public boolean isFinished() {
		return this.mFinished;
	}

	/**
	 * Rejects a direction that reverses the last completed move, and rejects any change once the
	 * snake is finished. Otherwise it builds a fresh one-step movement from the head's current
	 * position and registers it, which interrupts a move already in progress.
	 */
	public void setDirection(Direction pDirection) {
		if (this.mLastMoveDirection != Direction.opposite(pDirection)
				&& !this.mFinished) {
			this.mDirection = pDirection;
			this.mHead.setRotation(pDirection);
			this.mProcessingMove = Direction.getMovement(pDirection,
					this.mDefaultStepSize);
			this.mProcessingMove.setFromPos(this.mHead.getX(),
					this.mHead.getY());
			this.mProcessingMove.setDuration(this.mTimePerMove);
			this.mHead.registerMove(this.mProcessingMove);
		}
	}

	public int getTailLength() {
		return this.mTail.size();
	}

	public SnakeHead getHead() {
		return this.mHead;
	}

	public Point getHeadCenterPos() {
		return new Point((int) this.mHead.getX(), (int) this.mHead.getY());
	}

	public void setTimePerMove(float val) {
		this.mTimePerMove = val;
	}

	/**
	 * Scales the move time by (1 + factor): 0.25 s with factor -0.2 becomes 0.2 s. Only movements
	 * built after this call use the new time.
	 */
	public void changeTimePerMove(float factor) {
		this.mTimePerMove += (this.mTimePerMove * factor);
	}

	/**
	 * Only counts a pending growth; the part itself is added in onFinished, one per finished move.
	 */
	public void grow() {
		this.mGrow++;
	}

	/**
	 * Direction.decideMovement derives a direction from the delta and the current direction; a
	 * null result leaves the snake unchanged.
	 */
	public void changeDirection(int dX, int dY) {
		Direction newDirection = Direction.decideMovement(this.mDirection, dX,
				dY, this.mDefaultStepSize);
		if (newDirection != null) {
			Log.v("snake", String.format("change direction to %s",
					newDirection.toString()));
			this.setDirection(newDirection);
		}
	}

	public void goDirection(Direction pDirection) {
		this.setDirection(pDirection);
	}

	/**
	 * The new part starts at the head's position with the movement in progress and goes to the
	 * front of mTail, so index 0 is the newest part, nearest the head. Its z index of -100 holds
	 * until updateTailMovements renumbers the parts.
	 */
	public void addTailPart() {
		SnakeTailPart newTailPart = new SnakeTailPart(this.mHead,
				this.mTailPartTextureRegion,
				this.mHead.getVertexBufferObjectManager());
		newTailPart.setPosition(this.mHead.getX(), this.mHead.getY());
		newTailPart.registerMove(this.mProcessingMove);

		newTailPart.setZIndex(-100);
		// The very first part is the tail end and plays the looping end animation; later parts
		// play the one-shot new-part animation.
		if (this.mTail.size() == 0) {
			newTailPart.setTailEnd(true);
			newTailPart.doAnimation(0);
		} else {
			newTailPart.doAnimation(1);
		}

		this.attachChild(newTailPart);

		this.mTail.addFirst(newTailPart);
	}

	/**
	 * Tests the head's full sprite rectangle against each part's small collision box, from the
	 * tail end down to index PARTSIMMUNE. With fewer than four parts nothing is checked.
	 */
	public void checkTailCollision() throws SnakeSuicideException {
		Rect snakeHeadRect = this.mHead.getCurrentPosRect();
		for (int i = this.mTail.size() - 1; i >= PARTSIMMUNE; i--) {
			Rect t = this.mTail.get(i).getCollisionRect();
			if (this.isCollision(t, snakeHeadRect)) {
				throw new SnakeSuicideException();
			}
		}
	}

	/**
	 * Only a non-null movement with a non-zero duration is queued. It goes in at index 0, so the
	 * queue runs newest first; the result says whether one was added.
	 */
	private boolean updateMoveQueue(Movement m) {
		boolean queued = false;
		if (m != null && m.duration != 0) {
			this.mMoveQueue.add(0, m);
			queued = true;
		}
		return queued;
	}

	/**
	 * Walks from the tail end toward the head. Part i gets a copy of queue entry i if that entry
	 * exists, a z index of i+1, and the tail-end flag only if it is the last part. At most one
	 * entry is trimmed per call, once the queue is longer than tail length + PARTSIMMUNE + 1; with
	 * one part, a sixth entry is dropped. Sorting then applies the new z order.
	 */
	private void updateTailMovements() {
		boolean tailEnd = true;
		for (int i = this.mTail.size() - 1; i >= 0; i--) {
			if (i < this.mMoveQueue.size()) {
				this.mTail.get(i).addToMoveQueue(
						new Movement(this.mMoveQueue.get(i)));
			}
			this.mTail.get(i).setZIndex(i + 1);
			this.mTail.get(i).setTailEnd(tailEnd);
			tailEnd = false;
		}
		if (this.mMoveQueue.size() > this.mTail.size()
				+ PARTSIMMUNE + 1) {
			this.mMoveQueue.remove(this.mMoveQueue.size() - 1);
		}
		this.sortChildren();
	}

	@Override
	public void onFinished(Movement endedMovement) {
		// Records the direction just completed so that setDirection can refuse an immediate
		// reversal.
		this.mLastMoveDirection = this.mDirection;
		if (this.updateMoveQueue(endedMovement)) {
			this.updateTailMovements();
		}
		// Registering the current direction again starts the next step, which keeps the head
		// moving without a pause.
		this.setDirection(this.mDirection);
		if (this.mGrow > 0) {
			this.mGrow -= 1;
			this.addTailPart();
		}
	}

	@Override
	public void onChanged(Movement endedMovement) {
		this.mLastMoveDirection = this.mDirection;
		if (this.updateMoveQueue(endedMovement)) {
			this.updateTailMovements();
		}
	}

	/**
	 * Overlap test that includes the edges, so rectangles that only touch count as colliding.
	 */
	private boolean isCollision(Rect a, Rect b) {
		return a.left <= b.right && a.right >= b.left && a.bottom >= b.top
				&& a.top <= b.bottom;
	}

}
