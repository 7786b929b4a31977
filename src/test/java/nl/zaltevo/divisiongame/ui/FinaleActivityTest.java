package nl.zaltevo.divisiongame.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ExpandableListView;
import android.widget.ImageView;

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

    @Test
    public void explore() {
        FinaleActivity act = Robolectric.buildActivity(FinaleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FinaleActivity.class)).setup().get();
        ViewGroup stage = (ViewGroup) act.getSupportFragmentManager().findFragmentByTag("finale").getView();
        list = act.findViewById(R.id.elView);
        System.out.println("list children " + list.getChildCount() + " h=" + list.getHeight() + " stage " + stage.getWidth() + "x" + stage.getHeight());
        click(1, -1);
        idle(50);
        System.out.println("list children " + list.getChildCount());
        click(1, 0);
        for (int t = 0; t < 40; t++) {
            idle(5);
            ImageView s = (ImageView) (stage.getChildCount() > 0 ? stage.getChildAt(0) : null);
            if (s != null) {
                Animation a = s.getAnimation();
                System.out.println("t=" + t + " n=" + stage.getChildCount() + " vis=" + s.getVisibility() + " anim=" + a + (a == null ? "" : " started=" + a.hasStarted() + " ended=" + a.hasEnded() + " start=" + a.getStartTime() + " now=" + android.os.SystemClock.uptimeMillis() + " dur=" + a.getDuration() + " off=" + a.getStartOffset()));
            }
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
