// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A sprite that shows one tile of a tiled region at a time and can step through a sequence of
 * tiles, each held for its duration in milliseconds. A loop count of 0 plays the sequence once,
 * n plays it n more times, LOOP_CONTINUOUS repeats it until another animation or a stop.
 */
public class AnimatedSprite extends Sprite {
	public static final int LOOP_CONTINUOUS = -1;

	public interface IAnimationListener {
		public void onAnimationStarted(final AnimatedSprite pAnimatedSprite, final int pInitialLoopCount);

		/**
		 * Frame indices are positions in the animated sequence.
		 */
		public void onAnimationFrameChanged(final AnimatedSprite pAnimatedSprite,
				final int pOldFrameIndex, final int pNewFrameIndex);

		public void onAnimationLoopFinished(final AnimatedSprite pAnimatedSprite,
				final int pRemainingLoopCount, final int pInitialLoopCount);

		public void onAnimationFinished(final AnimatedSprite pAnimatedSprite);
	}

	private int mCurrentTileIndex;
	private boolean mAnimationRunning;
	private boolean mAnimationStarted;
	private long[] mFrameDurations;
	private int[] mFrames;
	private int mCurrentFrame;
	private float mFrameMillisElapsed;
	private int mInitialLoopCount;
	private int mRemainingLoopCount;
	private IAnimationListener mAnimationListener;
	/**
	 * Changes with every animate or stop, so an update notices a listener starting another.
	 */
	private int mAnimationGeneration;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public AnimatedSprite(final float pX, final float pY, final float pWidth, final float pHeight,
			final TiledTextureRegion pTiledTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public int getCurrentTileIndex() {
		return this.mCurrentTileIndex;
	}

	public void animate(final long[] pFrameDurations, final int[] pFrames, final boolean pLoop) {
		this.animate(pFrameDurations, pFrames, pLoop ? LOOP_CONTINUOUS : 0, null);
	}

	public void animate(final long[] pFrameDurations, final int[] pFrames, final boolean pLoop,
			final IAnimationListener pAnimationListener) {
		this.animate(pFrameDurations, pFrames, pLoop ? LOOP_CONTINUOUS : 0, pAnimationListener);
	}

	/**
	 * Tiles pFirstTileIndex to pLastTileIndex in order.
	 */
	public void animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex,
			final boolean pLoop, final IAnimationListener pAnimationListener) {
		final int[] frames = new int[pLastTileIndex - pFirstTileIndex + 1];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = pFirstTileIndex + i;
		}
		this.animate(pFrameDurations, frames, pLoop ? LOOP_CONTINUOUS : 0, pAnimationListener);
	}

	public void animate(final long[] pFrameDurations, final int[] pFrames, final int pLoopCount,
			final IAnimationListener pAnimationListener) {
		if (pFrames.length == 0 || pFrameDurations.length != pFrames.length) {
			throw new IllegalArgumentException("Each frame needs one duration.");
		}
		long totalMillis = 0;
		for (final long duration : pFrameDurations) {
			totalMillis += duration;
		}
		this.mAnimationGeneration++;
		this.mFrameDurations = pFrameDurations.clone();
		this.mFrames = pFrames.clone();
		this.mCurrentFrame = 0;
		this.mFrameMillisElapsed = 0;
		// a sequence that takes no time cannot repeat
		this.mInitialLoopCount = totalMillis > 0 ? pLoopCount : 0;
		this.mRemainingLoopCount = this.mInitialLoopCount;
		this.mAnimationListener = pAnimationListener;
		this.mAnimationStarted = false;
		this.mAnimationRunning = true;
		this.mCurrentTileIndex = this.mFrames[0];
	}

	/**
	 * Ends any animation, without telling its listener, and shows the given tile.
	 */
	public void stopAnimation(final int pTileIndex) {
		this.mAnimationGeneration++;
		this.mAnimationRunning = false;
		this.mCurrentTileIndex = pTileIndex;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		this.updateAnimation(pSecondsElapsed);
		super.onUpdate(pSecondsElapsed);
	}

	private void updateAnimation(final float pSecondsElapsed) {
		if (!this.mAnimationRunning) {
			return;
		}
		final int generation = this.mAnimationGeneration;
		final IAnimationListener listener = this.mAnimationListener;
		if (!this.mAnimationStarted) {
			this.mAnimationStarted = true;
			if (listener != null) {
				listener.onAnimationStarted(this, this.mInitialLoopCount);
				if (generation != this.mAnimationGeneration) {
					return;
				}
			}
		}
		this.mFrameMillisElapsed += pSecondsElapsed * 1000;
		while (this.mFrameMillisElapsed >= this.mFrameDurations[this.mCurrentFrame]) {
			this.mFrameMillisElapsed -= this.mFrameDurations[this.mCurrentFrame];
			final int oldFrame = this.mCurrentFrame;
			if (this.mCurrentFrame + 1 < this.mFrames.length) {
				this.mCurrentFrame++;
			} else if (this.mRemainingLoopCount == 0) {
				this.mAnimationRunning = false;
				if (listener != null) {
					listener.onAnimationLoopFinished(this, 0, this.mInitialLoopCount);
					if (generation != this.mAnimationGeneration) {
						return;
					}
					listener.onAnimationFinished(this);
				}
				return;
			} else {
				if (this.mRemainingLoopCount > 0) {
					this.mRemainingLoopCount--;
				}
				this.mCurrentFrame = 0;
				if (listener != null) {
					listener.onAnimationLoopFinished(this, this.mRemainingLoopCount, this.mInitialLoopCount);
					if (generation != this.mAnimationGeneration) {
						return;
					}
				}
			}
			this.mCurrentTileIndex = this.mFrames[this.mCurrentFrame];
			if (listener != null) {
				listener.onAnimationFrameChanged(this, oldFrame, this.mCurrentFrame);
				if (generation != this.mAnimationGeneration) {
					return;
				}
			}
		}
	}
}
