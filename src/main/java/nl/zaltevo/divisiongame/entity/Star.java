/*
 * Animated star sprite that carries a short text label and runs its own life cycle: it appears,
 * blinks again and again, disappears when hit or missed, waits hidden, then reappears at a random
 * spot in the scene. mStatus decides what onAnimationFinished does next, so each animation's end
 * starts the following phase. setSceneBorders must be called before any random placement, since
 * the scene size starts at zero. The CallBack lets the owner reject a position that overlaps other
 * sprites.
 */
package nl.zaltevo.divisiongame.entity;

import android.graphics.Rect;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.math.MathUtils;

import javax.microedition.khronos.opengles.GL10;

public class Star extends AnimatedSprite implements AnimatedSprite.IAnimationListener {
    /**
     * WAIT marks the hidden pause between disappearing and reappearing; finished-animation events
     * in this state fall to the default branch and do nothing.
     */
    private static final int STATUS_WAIT = -1;
    private static final int STATUS_STOPPED = 0;
    private static final int STATUS_APPEAR = 1;
    private static final int STATUS_SHINING = 2;
    private static final int STATUS_DISAPPEAR = 10;

    /**
     * Gets the star's collision rectangle together with its own uid; returning true makes
     * setStarToRandomPos try one more random position.
     */
    public interface CallBack {
        boolean checkOverlap(Rect rect, int id);
    }
    /**
     * Appear timings pair index by index with aAppear_f: frames 11, 10 and 9 for 100 ms each, then
     * frame 0 for 300 ms. This is the shrink sequence 9, 10, 11 played backwards.
     */
    private long aAppear_t[] = {100, 100, 100, 300};
    private int aAppear_f[] = {0 + 11, 0 + 10, 0 + 9, 0};
    private Text mStarText;
    private int mStatus = Star.STATUS_STOPPED;
    private String mText = "    ";
    /**
     * Replaced in the constructor by a random value from 1 to 2^31-2, so a constructed star never
     * keeps MIN_VALUE.
     */
    private int uid = Integer.MIN_VALUE;
    private float mSceneWidth;
    private float mSceneHeight;

    private CallBack callback = null;

    public Star(final int pX, final int pY, final TiledTextureRegion pTile, final VertexBufferObjectManager pVertexBufferObjectManager, final Font pFont, final CallBack cb) {
        super(pX, pY, SnakeConstants.STAR_WIDTH, SnakeConstants.STAR_HEIGHT, pTile, pVertexBufferObjectManager);
        mStarText = new Text(0, 0, pFont, mText, this.getVertexBufferObjectManager());
        mStarText.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        mStarText.setAlpha(0.8f);
        // The label is a child, so this position is in the star's local coordinates: half its
        // width and half its height.
        mStarText.setPosition(getWidth() / 2, getHeight() / 2);
        attachChild(mStarText);
        uid = getRandomId();
        callback = cb;
    }

    public void setSceneBorders(float scW, float scH) {
        mSceneWidth = scW;
        mSceneHeight = scH;
    }

    public String getText() {
        return mText;
    }

    /**
     * Only labels of 1 to 3 characters are applied. An empty or longer string leaves the previous
     * label on screen.
     */
    public void setText(final String pText) {
        if (pText.length() > 0 && pText.length() <= 3) {// unsupported cases
            mStarText.setText(pText);
            mStarText.setPosition(getWidth() / 2, getHeight() / 2);
            mStarText.setVisible(true);
        }
    }

    public boolean isActive() {
        return (mStatus == STATUS_SHINING);
    }

    /**
     * Example: a star centred at (100,100) yields Rect(50,50,127,127), a 77-pixel square that
     * reaches further up and left of the centre than down and right.
     */
    public Rect getCollisionRect() {
        int cx=(int)(getX() + getWidth() / 2);
        int cy=(int)(getY() + getHeight() / 2);
        int reach = 50;
        return new Rect(cx-reach,cy-reach, cx + reach-23, cy + reach-23);
    }

    public int getUid() {
        return uid;
    }

    /**
     * A hit plays the shrinking frames, anything else plays the dispersing ones. The new text is
     * only stored here and is shown once the star reappears and starts blinking.
     */
    public void toNewPosition(boolean hitted, String pText) {
        // trigger star animation
        if (hitted)
            setDisappearAnimSmaller(true);
        else setDisappearAnimDisperse(true);

        mText = pText;
    }

    /**
     * Hides the star before moving it so it does not flash at the new spot. setAppearAnim makes it
     * visible again, and the stored text appears only when blinking starts.
     */
    public void toPosition(float pX, float pY, String pText) {
        setVisible(false);
        setPosition(pX, pY);
        mText = pText;

        setAppearAnim();
    }

    /**
     * The first frame holds for 1500 to 3500 ms (1000 plus 500 times 1..5), then frames 1 to 7
     * last 60 ms each and frame 8 lasts 240 ms. The animation is played once, but its end calls
     * back here while SHINING, so blinking repeats with a fresh pause each round.
     */
    public void setBlinkAnim() {
        mStatus = Star.STATUS_SHINING;
        setText(mText);
        mStarText.setVisible(true);
        long frame_times[] = {1000 + MathUtils.random(1, 5) * 500, 60, 60, 60, 60, 60, 60, 60, 240};
        animate(frame_times, 0, 8, false, this);
    }

    public void setAppearAnim() {
        setVisible(true);
        mStatus = Star.STATUS_APPEAR;
        animate(aAppear_t, aAppear_f, false, this);//without loop
    }

    /**
     * With false the star is marked STOPPED and held on frame 0, so a pending reappearance timer
     * will skip it.
     */
    public void setDisappearAnimDisperse(boolean start) {
        mStarText.setVisible(false);
        if (start) {
            mStatus = Star.STATUS_DISAPPEAR;
            long[] frameDurations = new long[]{90, 90, 90, 90, 90};
            int[] frameIndices = new int[]{0, 12, 13, 14, 15};
            animate(frameDurations, frameIndices, false, this);
        } else {
            mStatus = Star.STATUS_STOPPED;
            stopAnimation(0);
        }
    }

    public void setDisappearAnimSmaller(boolean start) {
        mStarText.setVisible(false);
        if (start) {
            mStatus = Star.STATUS_DISAPPEAR;
            long[] frameDurations = new long[]{90, 90, 90, 90};
            int[] frameIndices = new int[]{0, 9, 10, 11};
            animate(frameDurations, frameIndices, false, this);
        } else {
            // This branch still plays the shrink frames, but the status is STOPPED, so when they
            // finish the star is hidden and not brought back.
            long[] frameDurations = new long[]{90, 90, 90, 90};
            int[] frameIndices = new int[]{0, 9, 10, 11};
            animate(frameDurations, frameIndices, false, this);
            mStatus = Star.STATUS_STOPPED;
        }
    }

    /**
     * The retry position is not checked again, so the star may still overlap after the second try.
     */
    public void setStarToRandomPos() {
        setRandom();
        // try once more if the new position overlaps another sprite
        if(null!=callback && callback.checkOverlap(getCollisionRect(), uid)) {
            setRandom();
        }

    }

    /**
     * x falls between 10 and the scene width minus STAR_WIDTH, and y likewise with the height,
     * keeping the whole sprite inside the scene.
     */
    private void setRandom() {
        setPosition(MathUtils.random(10.0f,
                mSceneWidth
                        - SnakeConstants.STAR_WIDTH),
                MathUtils.random(10.0f,
                        mSceneHeight - SnakeConstants.STAR_HEIGHT));
    }

    @Override
    public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {

    }

    @Override
    public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {

    }

    @Override
    public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {

    }

    @Override
    public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
        // Both APPEAR and SHINING lead into another blink round. STOPPED only hides the star.
        // DISAPPEAR starts the wait before the star reappears.
        switch (mStatus) {
            case STATUS_STOPPED:
                setVisible(false);
                break;
            case STATUS_APPEAR:
                setBlinkAnim();
                break;
            case STATUS_SHINING:
                setBlinkAnim();
                break;
            case STATUS_DISAPPEAR:
                // If the star is stopped during the delay, status becomes STOPPED and the timer
                // skips the reappearance.
                mStatus = Star.STATUS_WAIT;
                setVisible(false);
                // Delay of 1.6 to 2.0 seconds, in steps of 0.1.
                final float delayWait = 1.5f + 0.1f * MathUtils.random(1, 5);
                // Each disappearance registers a new handler on this sprite, which removes itself
                // once it fires.
                registerUpdateHandler(new TimerHandler(delayWait, new ITimerCallback() {

                    @Override
                    public void onTimePassed(final TimerHandler pTimerHandler) {
                        unregisterUpdateHandler(pTimerHandler);
                        if (mStatus != Star.STATUS_STOPPED) {
                            setStarToRandomPos();
                            setAppearAnim();
                        }
                    }
                }));
                break;
            default:
        }
    }

    // from 1 to 2^31-2
    private int getRandomId() {
        return MathUtils.random(1, Integer.MAX_VALUE - 1);
    }
}
