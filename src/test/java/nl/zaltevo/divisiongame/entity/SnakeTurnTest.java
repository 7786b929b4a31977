package nl.zaltevo.divisiongame.entity;

import static nl.zaltevo.divisiongame.util.Direction.DOWN;
import static nl.zaltevo.divisiongame.util.Direction.LEFT;
import static nl.zaltevo.divisiongame.util.Direction.RIGHT;
import static nl.zaltevo.divisiongame.util.Direction.UP;
import static org.junit.Assert.assertEquals;

import nl.zaltevo.divisiongame.util.Direction;
import nl.zaltevo.divisiongame.util.Movement;

import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 4: Direction and Movement rules as the snake uses them (y grows downward). Reversal by
 * fling and the first, null, movement copy are covered by SnakeTest.
 */
@RunWith(RobolectricTestRunner.class)
public class SnakeTurnTest {
    private final TiledTextureRegion region = new TiledTextureRegion(null, "snake.png", 0, 0, 384, 256, 3, 2);
    private final Snake snake = new Snake(RIGHT, 400, 300, region, region, new VertexBufferObjectManager(), 1280, 768);

    @Test
    public void touchesTurnAcrossTheLineOfTravelOnly() {
        snake.changeDirection(300, 10); // ahead
        assertEquals(RIGHT, snake.getDirection());
        snake.changeDirection(-300, 10); // behind: no reversal
        assertEquals(RIGHT, snake.getDirection());

        turn(10, -100, UP, 0, -70);
        turn(-100, 10, LEFT, -70, 0);
        turn(10, 100, DOWN, 0, 70);
        turn(100, -10, RIGHT, 70, 0);
    }

    /** The turn a touch at (dX, dY) from the head gives, and the step the head copies for it. */
    private void turn(int dX, int dY, Direction expected, int dx, int dy) {
        snake.onUpdate(0.1f);
        int x = (int) snake.getHead().getX();
        snake.changeDirection(dX, dY);
        assertEquals(expected, snake.getDirection());
        Movement m = snake.getHead().getCurrentMovement();
        assertEquals(x, m.fromLocation.x);
        assertEquals(expected, m.getDirection());
        assertEquals(dx, m.dx);
        assertEquals(dy, m.dy);
    }
}
