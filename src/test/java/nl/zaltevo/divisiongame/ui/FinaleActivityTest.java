package nl.zaltevo.divisiongame.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.time.Duration;

import nl.zaltevo.divisiongame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FinaleActivityTest {
    private ExpandableListView list;
    private ViewGroup stage;

    @Test
    public void explore() {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        FinaleActivity act = Robolectric.buildActivity(FinaleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FinaleActivity.class)).setup().get();
        stage = (ViewGroup) act.getSupportFragmentManager().findFragmentByTag("finale").getView();
        list = act.findViewById(R.id.elView);
        click(1, -1);
        click(1, 0);
        dump("preset after 0");
        idle(10); dump("preset after 10");
        idle(10); dump("preset after 20");
        idle(300); dump("preset after 300");idle(8000); dump("preset after 8000");
        click(1, 2);
        idle(10); dump("coded after 10");
        idle(5000); dump("coded after 5000");
        click(1, -1);
        click(0, -1);
        click(0, 0);
        SeekBar sb1 = act.findViewById(R.id.sbVal1);
        sb1.setProgress(750);
        System.out.println("sb1 " + sb1.getProgress());
        act.findViewById(R.id.btnRestart).performClick();
        idle(10); dump("restart after 10");
        idle(10); dump("restart after 20");
        idle(5000); dump("restart after 5000");
        act.findViewById(R.id.btnRestart).performClick();
        idle(10); dump("restart2 after 10");
    }

    private void dump(String what) {
        System.out.println(what + " now=" + SystemClock.uptimeMillis() + " n=" + stage.getChildCount());
        for (int i = 0; i < Math.min(3, stage.getChildCount()); i++) {
            View s = stage.getChildAt(i);
            Animation a = s.getAnimation();
            System.out.println("  " + i + " vis=" + s.getVisibility() + " anim=" + a + (a == null ? "" : " started=" + a.hasStarted() + " ended=" + a.hasEnded()));
        }
    }

    private void click(int group, int child) {
        long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child);
        int flat = list.getFlatListPosition(packed);
        View row = list.getChildAt(flat - list.getFirstVisiblePosition());
        System.out.println("click flat " + flat + " row " + row);
        list.performItemClick(row, flat, list.getItemIdAtPosition(flat));
    }

    private static void idle(long ms) {
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, ms - t)));
        }
    }
}
