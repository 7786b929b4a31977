/*
 * Animates a view by scaling it about a pivot that itself moves: the scale goes linearly from the
 * start factor to the end factor while the pivot shifts from the given center by the given offset.
 */
package nl.zaltevo.divisiongame.animation;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ZoomAnimation extends Animation {

  private final float mCenterX;

  private final float mCenterY;

  private final float mDeltaX;

  private final float mDeltaY;

  private final float mFromScale;

  private final float mToScale;

  public ZoomAnimation(float centerX, float centerY, float deltaX, float deltaY, float fromScale, float toScale) {
    mCenterX = centerX;
    mCenterY = centerY;
    mDeltaX = deltaX;
    mDeltaY = deltaY;
    mFromScale = fromScale;
    mToScale = toScale;
  }

  @Override
  public void initialize(int width, int height, int parentWidth, int parentHeight) {
    super.initialize(width, height, parentWidth, parentHeight);
  }

  @Override
  protected void applyTransformation(float interpolatedTime, Transformation t) {
    final float deltaX = mDeltaX * interpolatedTime;
    final float deltaY = mDeltaY * interpolatedTime;
    // A linear blend: fromScale 1 and toScale 2 at interpolatedTime 0.5 give 1.5.
    float scale = mFromScale + (mToScale - mFromScale) * interpolatedTime;
    float centerX = mCenterX;
    float centerY = mCenterY;

    Matrix m = t.getMatrix();
    m.setScale(scale, scale);
    // Moving the pivot to the origin before scaling and back afterwards keeps that point fixed on
    // screen.
    m.preTranslate(-centerX - deltaX, -centerY - deltaY);
    m.postTranslate(centerX + deltaX, centerY + deltaY);
  }

}
