/*
 * Drives ZoomView on the Robolectric main looper. The first idle lets layout give the view a size.
 * A smooth zoom to 2 is then aimed at a point 40% across and 60% down. After 20 ms the zoom must
 * sit strictly between 1 and 2 with no end reported. After three more seconds the reported zooms
 * must rise at every frame, and exactly one end must arrive, exactly at the target zoom and point.
 */
package nl.zaltevo.divisiongame.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 4: the board's zoom eases to its target over frames and reports the end. */
@RunWith(RobolectricTestRunner.class)
public class ZoomViewTest {
    private final List<Float> zooming = new ArrayList<>();
    private final List<float[]> ended = new ArrayList<>();

    @Test
    public void smoothZoomEasesToTheTargetAndReportsTheEnd() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        ZoomView zv = new ZoomView(act);
        zv.addView(new View(act));
        act.setContentView(zv);
        idle(100);
        zv.setListner(new ZoomView.ZoomViewListener() {
            public void onZoomStarted(float zoom, float x, float y) {
            }

            public void onZooming(float zoom, float x, float y) {
                zooming.add(zoom);
            }

            public void onZoomEnded(float zoom, float x, float y) {
                ended.add(new float[] { zoom, x, y });
            }
        });
        float x = zv.getWidth() * 0.4f;
        float y = zv.getHeight() * 0.6f;
        zv.setSmoothEasy(6f);
        zv.smoothZoomTo(2f, x, y);
        idle(20);
        // A value strictly between 1 and 2 shows the zoom eases over frames instead of jumping.
        assertTrue(zv.getZoom() > 1f && zv.getZoom() < 2f);
        assertEquals(0, ended.size());
        idle(3000);

        assertTrue(zooming.size() > 5);
        // Each reported zoom must exceed the one before, so the easing never overshoots and comes
        // back.
        for (int i = 1; i < zooming.size(); i++) assertTrue(zooming.get(i) > zooming.get(i - 1));
        assertEquals(1, ended.size());
        assertEquals(2f, ended.get(0)[0], 0f);
        assertEquals(x, ended.get(0)[1], 0f);
        assertEquals(y, ended.get(0)[2], 0f);
    }

    private static void idle(long ms) {
        // idleFor advances the looper's clock and runs whatever falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
