package nl.zaltevo.divisiongame.animation;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * Flips a RelativeLayout in two halves, so the content can be swapped while the view is edge-on
 * and cannot be seen.
 */
public class FlipView {

    private static FlipView instance = null;

    public static FlipView getInstance() {
        if (instance == null) {
            instance = new FlipView();
        }
        return instance;
    }

    public interface FlipListener {
        void onStart();

        void onIntermediate();

        void onFinished();
    }


    /**
     * Each half gets duration / 2. For example, 600 ms gives two 300 ms halves. With an odd value,
     * integer division drops 1 ms.
     */
    public void applyRotation(final RelativeLayout view, final long duration, final FlipListener flipListener) {
        // The pivot comes from the current size. Before layout, width and height are 0, so the
        // view turns about its top-left corner.
        final float centerX = view.getWidth() / 2.0f;
        final float centerY = view.getHeight() / 2.0f;
        Flip3dAnimation rotation2;

        //Create a new Rotation3D
        rotation2 = new Flip3dAnimation(-90, 0, centerX, centerY);
        //Set the duration
        rotation2.setDuration(duration / 2);
        //Keep the transformation at the end of the animation
        rotation2.setFillAfter(true);
        //Set the interpolator
        rotation2.setInterpolator(new AccelerateInterpolator());
        //Set the animation listener
        Animation.AnimationListener listener2 = new Animation.AnimationListener() {

            // Fires only after the second half ends, so the whole flip is over.
            public void onAnimationEnd(Animation animation) {
                if (flipListener != null)
                    flipListener.onFinished();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        };


        //Set the listeners
        rotation2.setAnimationListener(listener2);
        // Built after rotation2 because its end listener must start rotation2.
        Flip3dAnimation rotation;
        //Create a new Rotation 3D
        rotation = new Flip3dAnimation(0, 90, centerX, centerY);
        //Set the duration
        rotation.setDuration(duration / 2);
        //Set to have a transformation at the end.
        rotation.setFillAfter(true);
        //Set the interpolator
        rotation.setInterpolator(new AccelerateInterpolator());

        //Set the listener
        Animation.AnimationListener listener1 = new Animation.AnimationListener() {

            // The first half ends at 90 degrees, edge-on. This is the only moment to change the
            // view's content without it showing.
            public void onAnimationEnd(Animation animation) {
                //Halfway through the flip
                if (flipListener != null)
                    flipListener.onIntermediate();

                //start the second half of the rotation
                view.startAnimation(rotation2);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        };
        //Add the listener
        rotation.setAnimationListener(listener1);

        //Start the rotation
        view.startAnimation(rotation);
    }

}
