/*
 * A focusable custom view that turns touch gestures into calls on an onControlListener and keeps
 * redrawing itself through a GameLoop helper. Touches go through a GestureDetector whose callbacks
 * report downs, taps, long presses, and flings longer than MINIMAL_DISTANCE pixels. GameLoop's run
 * and start execute on the calling thread: each pass sleeps one millisecond, posts an invalidate
 * and stops. Because onDraw restarts the loop, frames chain one after another until the view is
 * paused.
 */
package nl.zaltevo.divisiongame.core;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.TimeUnit;

public class GameEngineView extends View {

  private onControlListener controlListener;

  protected static final float MINIMAL_DISTANCE = 100;

  protected static final String TAG = "GameEngineView";

  private int screenWidth = 0;

  private int screenHeight = 0;

  private GestureDetector gDetector;

  private boolean in_pause;

  private GameLoop gameloop;

  public GameEngineView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  public GameEngineView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public GameEngineView(Context context) {
    super(context);
    init(context);
  }

  /**
   * Pausing first keeps onDraw from restarting the loop; safeStop then clears the flag and
   * interrupts.
   */
  public void unload() {
    in_pause = true;
    gameloop.safeStop();
  }

  public void setScreenResolution(int width, int height) {
    this.setScreenHeight(height);
    this.setScreenWidth(width);
  }

  public void init(Context context) {
    setFocusable(true);
    GestureDetector.OnGestureListener listener = createGestureListener();
    gDetector = new GestureDetector(context, listener);
    gameloop = new GameLoop();
    // Runs one pass on the calling thread, which posts the first redraw.
    gameloop.run();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Prints the raw measure spec, which packs the mode and the size into one int; it is not the
    // width in pixels.
    System.out.println("Width " + widthMeasureSpec);
  }

  @Override
  protected void onDraw(Canvas canvas) {

    if (!in_pause) {
      // Each draw requests the next draw, so frames keep coming. Once paused, the chain stops until
      // setPaused(false) invalidates the view.
      gameloop.start();
    }
  }

  public onControlListener getOnControlListener() {
    return controlListener;
  }

  public void setOnControlListener(final onControlListener listener) {
    this.controlListener = listener;
  }

  private GestureDetector.OnGestureListener createGestureListener() {
    GestureDetector.OnGestureListener listener = new GestureDetector.OnGestureListener() {

      @Override
      public boolean onDown(MotionEvent event) {
        // Returning true for the down event keeps the view receiving the rest of the gesture. If a
        // listener returns false, the later events of that touch are not delivered, so no tap or
        // fling is reported for it.
        boolean result = true;
        final float pointX = event.getX();
        final float pointY = event.getY();
        if (controlListener != null) {
          result = controlListener.onDown(pointX, pointY);
        }
        return result;
      }

      @Override
      public boolean onFling(MotionEvent start, MotionEvent finish, float xSpeed, float ySpeed) {
        boolean result = false;

        final float minimal_gesture = MINIMAL_DISTANCE;

        // Fling distance in both directions
        float yDiff = start.getRawY() - finish.getRawY();
        float xDiff = start.getRawX() - finish.getRawX();

        boolean flick_to_up = false;
        boolean flick_to_right = false;
        boolean flick_to_down = false;
        boolean flick_to_left = false;
        // A distance of exactly 100 does not count, and a diagonal fling can set one vertical and
        // one horizontal flag together.
        if (yDiff < 0 && yDiff < -minimal_gesture) {
          flick_to_down = true;
        }
        if (yDiff > 0 && yDiff > minimal_gesture) {
          flick_to_up = true;
        }
        if (xDiff < 0 && xDiff < -minimal_gesture) {
          flick_to_right = true;
        }
        if (xDiff > 0 && xDiff > minimal_gesture) {
          flick_to_left = true;
        }

        // Flings under the threshold on both axes are not reported and return false.
        if (controlListener != null && (flick_to_left || flick_to_right || flick_to_up || flick_to_down)) {
          controlListener.onDirection(flick_to_left, flick_to_right, flick_to_up, flick_to_down);
          result = true;
        }
        return result;
      }

      @Override
      public void onLongPress(MotionEvent event) {
        if (controlListener != null) {
          controlListener.onPress(false, true);
        }
      }

      @Override
      public boolean onScroll(MotionEvent start, MotionEvent current, float distanceX, float distanceY) {
        return false;
      }

      @Override
      public void onShowPress(MotionEvent event) {
      }

      @Override
      public boolean onSingleTapUp(MotionEvent event) {

        if (controlListener != null) {
          controlListener.onPress(true, false);
        }

        return false;
      }
    };
    return listener;
  }

  @Override
  public boolean onTouchEvent(MotionEvent me) {
    return gDetector.onTouchEvent(me);

  }

  public int getScreenHeight() {
    return screenHeight;
  }

  public void setScreenHeight(int screenHeight) {
    this.screenHeight = screenHeight;
  }

  public int getScreenWidth() {
    return screenWidth;
  }

  public void setScreenWidth(int screenWidth) {
    this.screenWidth = screenWidth;
  }

  // Control Handler
  public interface onControlListener {

    boolean onDown(float x, float y);

    void onPress(boolean tap, boolean longPress);

    void onDirection(boolean left, boolean right, boolean up, boolean down);

  }

  public boolean isPaused() {
    return in_pause;
  }

  public void setPaused(boolean paused) {
    in_pause = paused;
    // Invalidating restarts the draw chain that pausing broke off.
    if (!paused)
      invalidate();
  }

  private class GameLoop extends Thread { // Class for Game Loop.

    /**
     * volatile, so a write from another thread is seen by the loop.
     */
    private volatile boolean running = true;

    @Override
    public void run() {
      while (running) {
        try {
          TimeUnit.MILLISECONDS.sleep(1);
          postInvalidate(); // causes frame update.
          // Clears running right after one frame request, so each run() makes a single pass.
          pause();
        } catch (InterruptedException e) {
          // An interrupt during the sleep, such as safeStop sends, ends the loop.
          running = false;
        }
      }
    }

    public void pause() {
      running = false;
    }

    @Override
    public void start() {
      // Runs the loop directly on the caller's thread; from onDraw that is the UI thread, which
      // each pass blocks for about a millisecond.
      running = true;
      run();
    }

    public void safeStop() {
      running = false;
      interrupt();
    }
  }

}
