package nl.zaltevo.divisiongame.ui;

import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.*;
import android.widget.*;
import java.time.Duration;
import nl.zaltevo.divisiongame.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class DbgAnimTest {
    @Test public void dbg() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout fl = new FrameLayout(a);
        a.setContentView(fl);
        ImageView iv = new ImageView(a);
        fl.addView(iv);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        System.out.println("frameDelay " + ShadowChoreographer.getFrameDelay());
        AnimationSet outer = new AnimationSet(true);
        Animation inner = AnimationUtils.loadAnimation(RuntimeEnvironment.getApplication(), R.anim.preset1);
        outer.addAnimation(inner);
        outer.setStartOffset(44);
        iv.startAnimation(outer);
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            System.out.println("now " + SystemClock.uptimeMillis() + " anim " + iv.getAnimation() + " st " + outer.getStartTime() + " ended " + outer.hasEnded() + " inner st " + inner.getStartTime()+ " ended " + inner.hasEnded());
            if (outer.hasEnded()) break;
        }
    }
}
