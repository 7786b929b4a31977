/*
 * A sprite tile that stays hidden for a countdown of draw calls, then appears at a random screen
 * spot, jumps to a new random spot after a random number of further draws, and draws a black text
 * label centred on itself. Each draw call first advances these countdowns in updateLocation, so
 * the frame rate sets the timing. An optional CallBack supplies a rectangle that new positions are
 * pushed out of, and a collision is reported at most once per placement. setScreenResolution must
 * be given a size larger than twice the sprite before any relocation, because the random range is
 * derived from it.
 */
package nl.zaltevo.divisiongame.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import java.util.Random;

import nl.zaltevo.divisiongame.drawable.SpriteTile;

public class StarDot extends SpriteTile {

    /**
     * Bounds for the relocation wait, in units of 80 draw calls; max must exceed min, because
     * their difference is passed to Random.nextInt.
     */
    public int minRelocateInterval = 5; 		// minimum to relocate
    public int maxRelocateInterval = 10; 		// maximum to relocate
    /**
     * Draw calls left before the next relocation; it starts at 0, so the first draw after the show
     * delay ends relocates at once.
     */
    private int relocateDelay = 0;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private String previousAnimation = "";
    private final float HOR_TEXT_OFFSET = -2;
    private final float VER_TEXT_OFFSET = -1;
    private String text = "";
    /**
     * Set by the first hit in hasCollided and cleared on each relocation, so one placement yields
     * one collision.
     */
    private boolean collided = false;
    /**
     * Draw calls left while hidden: 100 by default, or -1 after setShowDelay with a non-positive
     * value, which skips the hiding phase.
     */
    private int showDelay = 100;
    private CallBack callBack;
    private static final float TEXTSIZE = 26;

    public StarDot(int BitmapResourceId, int XmlAnimationResourceId, Context context) {
        super(BitmapResourceId, XmlAnimationResourceId, context);
        previousAnimation = getCurrentAnimation();
    }

    public void setScreenResolution(int screenWidth, int screenHeight) {
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;
    }

    public void setCallNoGoZone(CallBack callback) {
        callBack = callback;
    }

    public interface CallBack {
        Rect getNoGoZone();
    }

    public Point setRandomPosOnScreen() {
        Rect noGoZone = new Rect();
        Random random = new Random();
        Point newPos = new Point();
        // x falls in width/2 .. screenWidth - 2*width + width/2 - 1; for example, a screen of 800
        // and a width of 40 give 20..739.
        newPos.x = random.nextInt(screenWidth - getWidth() * 2) + getWidth() / 2;
        newPos.y = random.nextInt(screenHeight - getHeight() * 2) + getHeight() / 2;
        if (callBack != null) {
            noGoZone = callBack.getNoGoZone();
            // move out of the no-go zone in a random direction
            if (newPos.x > noGoZone.left && newPos.x < noGoZone.right && newPos.y > noGoZone.top && newPos.y < noGoZone.bottom) {
                // Only the two low bits of r (0..14) are read: bit 1 picks right or left, bit 2
                // picks down or up, and the point moves by the full zone width and height; for
                // example, r=5 moves right and up.
                int r = random.nextInt(15);
                if ((r & 1) == 1) {                         // hor right
                    newPos.x += noGoZone.width();
                } else {                                    // hor left
                    newPos.x -= noGoZone.width();
                }
                if ((r & 2) == 2) {                         // ver down
                    newPos.y += noGoZone.height();
                } else {                                    // ver up
                    newPos.y -= noGoZone.height();
                }
            }
        }
        setXpos(newPos.x);
        setYpos(newPos.y);
        Log.v("sprite", "x=" + String.valueOf(newPos.x) + " y=" + String.valueOf(newPos.y));
        // With the defaults, nextInt(5)+5 gives 5..9, and times 80 that is 400..720 draw calls
        // until the next move.
        relocateDelay = ((random.nextInt(maxRelocateInterval - minRelocateInterval) + minRelocateInterval) * 80);
        collided = false;
        return newPos;
    }

    /**
     * Records the animation being replaced before switching to the new one.
     */
    @Override
    public void setCurrentAnimation(String animation, boolean animationShouldLoop) {
        previousAnimation = getCurrentAnimation();
        super.setCurrentAnimation(animation, animationShouldLoop);
    }

    @Override
    public void draw(Canvas canvas) {
        // Runs even while hidden, so the show and relocation countdowns keep ticking.
        updateLocation();
        if (isVisible()) {
            super.draw(canvas);
            drawText(canvas);
        }
    }

    private void updateLocation() {
        if (showDelay > 0) {
            setVisible(false, false);
            // The dot becomes visible only on the draw where the countdown reaches exactly zero;
            // later draws take the relocation branch.
            if (--showDelay == 0) setVisible(true, true);
        } else {
            // Post-decrement: it relocates when the counter was already 0 or below, and
            // setRandomPosOnScreen then resets the counter.
            if (relocateDelay-- <= 0) {
                setRandomPosOnScreen();
            }
        }
    }

    private void drawText(Canvas canvas) {
        String s = text;
        Paint paint = new Paint();
        Rect textBounds = new Rect();
        paint.setTextSize(TEXTSIZE);
        paint.getTextBounds(s, 0, s.length(), textBounds);
        // Subtracting the text bounds' centre lines up the label's centre with the sprite centre;
        // getTextBounds measures from the baseline, hence the vertical term.
        float x = getXpos() + getWidth() / 2 - textBounds.centerX() + HOR_TEXT_OFFSET;
        float y = getYpos() + getHeight() / 2 - textBounds.centerY() + VER_TEXT_OFFSET;
        paint.setColor(Color.BLACK);
        canvas.drawText(s, x, y, paint);
    }

    @Override
    public Point getPosition() {
        return new Point(getXpos(), getYpos());
    }

    /**
     * Ignores hits while hidden and after the first hit of this placement.
     */
    @Override
    public boolean hasCollided(Rect rect2) {
        boolean result = false;
        if (isVisible() && !collided) {
            result = super.hasCollided(rect2);
            if (result) collided = true;
        }
        return result;
    }

    public void setShowDelay(int showDelay) {
        if (showDelay > 0) {
            Random rnd = new Random();
            // Scales a random 20..39 by the argument; for example, 3 gives 60..117 hidden draws.
            this.showDelay = (rnd.nextInt(20) + 20) * showDelay;
        } else {
            this.showDelay = -1;
        }
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
