/*
 * A 128-pixel animated hand sprite that plays a fixed four-frame looping sequence. Its scene size
 * is stored through setSceneBorders. A status field chooses what happens in the animation-finished
 * callback, and only the stopped status acts there, by hiding the sprite.
 */
package nl.zaltevo.divisiongame.entity;

import android.graphics.Rect;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class HelpHand extends AnimatedSprite implements
AnimatedSprite.IAnimationListener {

	/**
	 * Frame durations in milliseconds, paired index by index with the tile numbers below, so one
	 * pass takes 500+100+100+300 = 1000 ms.
	 */
	private long[] aAppear_t = new long[] { 500, 100, 100, 300 };
	private int[] aAppear_f = new int[] { 7, 15, 23, 31 };

	private static final int STATUS_WAIT = -1;
	private static final int STATUS_STOPPED = 0;
	private static final int STATUS_APPEAR = 1;
	private static final int STATUS_SHINING = 2;
	private static final int STATUS_DISAPPEAR = 10;

	private int mStatus = STATUS_STOPPED;
	private float mSceneWidth;
	private float mSceneHeight;

	public interface CallBack {
		public boolean checkOverlap(final Rect r, final int cap);
	}

	public HelpHand(int pX, int pY,
			TiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, 128, 128, pTiledTextureRegion, pVertexBufferObjectManager);
		// A rotation center Y of 64 is half the fixed 128 px height, so rotations pivot at
		// mid-height.
		this.setRotationCenterY(64);
	}

	public void setSceneBorders(float pSceneWidth, float pSceneHeight) {
		this.mSceneWidth = pSceneWidth;
		this.mSceneHeight = pSceneHeight;
	}

	/**
	 * The animCode argument is not read: every call starts the same looping sequence and sets the
	 * status to stopped.
	 */
	public void doAnimation(final int animCode) {
		this.animate(this.aAppear_t, this.aAppear_f, true);
		this.mStatus = STATUS_STOPPED;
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
		switch (this.mStatus) {
		case STATUS_WAIT:
			break;
		case STATUS_APPEAR:
			break;
		case STATUS_DISAPPEAR:
			break;
		case STATUS_SHINING:
			break;
		case STATUS_STOPPED:
			this.setVisible(false);
			break;
		default:
			break;
		}
	}

}
