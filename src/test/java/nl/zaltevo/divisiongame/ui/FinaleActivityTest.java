package nl.zaltevo.divisiongame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import nl.zaltevo.divisiongame.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/** Job 13: the finale screen as the board opens it, and its seek bar value mapping. */
@RunWith(RobolectricTestRunner.class)
public class FinaleActivityTest {
    private final Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinaleActivity.class);
    private ActivityController<FinaleActivity> controller;
    private FinaleActivity act;
    private ExpandableListView list;
    private ViewGroup stage;

    @Before
    public void open() {
        // Frames run only as the clock is stepped, so a star can be seen while its animation runs.
        ShadowChoreographer.setPaused(true);
        controller = Robolectric.buildActivity(FinaleActivity.class, intent).setup();
        shown();
    }

    private void shown() {
        act = controller.get();
        stage = (ViewGroup) act.getSupportFragmentManager().findFragmentByTag("finale").getView();
        list = act.findViewById(R.id.elView);
        frames(50);
    }

    @Test
    public void presetsBurstsAndEditedControlsShowStars() {
        tap(1, -1); // open "Animation presets"
        tap(1, 0); // Preset 1
        ImageView star = shownStar(0);
        frames(200);
        assertTrue(star.getAnimation().hasStarted());
        assertEquals(View.VISIBLE, star.getVisibility());
        frames(1000);
        assertEquals("hidden when its set ended", View.GONE, star.getVisibility());

        tap(1, 2); // coded 1: three stars, star 0 reused
        for (int i = 0; i < 3; i++) shownStar(i);
        frames(4000);

        tap(1, -1);
        tap(0, -1); // open "Animation Control"
        tap(0, 0); // TRANSLATE: the bars now edit it
        SeekBar toX = act.findViewById(R.id.sbVal1);
        toX.setProgress(750);
        assertEquals("50p", ((TextView) act.findViewById(R.id.tvVal1)).getText().toString());
        ((CheckBox) ((ViewGroup) row(0, 1)).getChildAt(1)).performClick(); // ROTATE off
        act.findViewById(R.id.btnRestart).performClick();
        AnimationSet played = (AnimationSet) shownStar(0).getAnimation();
        assertEquals("TRANSLATE and SCALE", 2, played.getAnimations().size());
        frames(3000);
        assertEquals(View.GONE, starAt(0).getVisibility());
        float[] m = endMatrix(played);
        assertEquals("to x 50p of the stage", stage.getWidth() / 2f, m[Matrix.MTRANS_X], 1f);
        assertEquals(0f, m[Matrix.MTRANS_Y], 1f);

        act.findViewById(R.id.btnRestart).performClick(); // shows the hidden star again
        shownStar(0);
    }

    @Test
    public void presetsPlayAfterRecreationAndBarsEditTheSelectedControlAfterAReturn() {
        Bundle state = new Bundle(); // recreated, as after a rotation
        controller.saveInstanceState(state).pause().stop().destroy();
        controller = Robolectric.buildActivity(FinaleActivity.class, intent).setup(state);
        shown();
        tap(1, -1);
        tap(1, 0); // Preset 1
        shownStar(0);
        tap(1, -1);

        tap(0, -1);
        tap(0, 0); // TRANSLATE
        controller.pause().stop().restart().start().resume();
        frames(50);
        ((SeekBar) act.findViewById(R.id.sbVal1)).setProgress(750);
        act.findViewById(R.id.btnRestart).performClick();
        Animation played = shownStar(0).getAnimation();
        frames(3000);
        assertEquals("to x 50p of the stage", stage.getWidth() / 2f, endMatrix(played)[Matrix.MTRANS_X], 1f);
    }

    /** Each bar position maps to a value and back to the same position (bar N edits value N). */
    @Test
    public void seekBarPositionsRoundTripThroughTheSelectedControl() {
        tap(0, -1);
        tap(0, 2); // SCALE
        int[] bars = { R.id.sbVal0, R.id.sbVal1, R.id.sbVal2, R.id.sbVal3 };
        for (int id : bars) {
            SeekBar bar = act.findViewById(id);
            for (int p = 0; p <= 1000; p++) {
                bar.setProgress(p);
                assertEquals(p, bar.getProgress());
            }
        }
    }

    /** The values of the matrix an ended animation leaves its star with. */
    private static float[] endMatrix(Animation played) {
        Transformation t = new Transformation();
        played.getTransformation(SystemClock.uptimeMillis(), t);
        float[] m = new float[9];
        t.getMatrix().getValues(m);
        return m;
    }

    private ImageView starAt(int i) {
        return (ImageView) stage.getChildAt(i);
    }

    /** Star i, shown and animating once the fragment's short post delay has passed. */
    private ImageView shownStar(int i) {
        frames(30);
        ImageView star = starAt(i);
        assertEquals("star " + i + " shown", View.VISIBLE, star.getVisibility());
        assertTrue(star.getAnimation() != null && !star.getAnimation().hasEnded());
        return star;
    }

    /** Flat list position of a group (child -1) or of a child. */
    private int flat(int group, int child) {
        return list.getFlatListPosition(child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child));
    }

    private View row(int group, int child) {
        return list.getChildAt(flat(group, child) - list.getFirstVisiblePosition());
    }

    private void tap(int group, int child) {
        int f = flat(group, child);
        list.performItemClick(row(group, child), f, list.getItemIdAtPosition(f));
        frames(50);
    }

    private static void frames(long ms) {
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }
}
