/*
 * Builds a snake at the scene's centre, facing a given direction, and advances it with
 * onUpdate(0.02) calls, 50 per simulated second. One test moves right, asks for the reverse and
 * checks that direction and progress are unchanged. The other checks, for each of the four
 * directions, that the head reaches an edge, jumps to the opposite one, and keeps going the same
 * way.
 */
package nl.zaltevo.divisiongame.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nl.zaltevo.divisiongame.util.Direction;
import nl.zaltevo.divisiongame.util.Movement;

/**
 * The snake on its own in a 1400 x 800 scene, as the bonus game builds it, updated in the game's
 * fixed steps of 1/50 s.
 */
@RunWith(RobolectricTestRunner.class)
public class SnakeTest {
	private static final float WIDTH = 1400, HEIGHT = 800;

	@Test
	public void reversalIsRefused() {
		Snake snake = snake(Direction.RIGHT);
		// Runs for 0.6 s first, so the snake is underway before the reverse is asked for.
		run(snake, 0.6f);
		float x = snake.getHead().getX();
		snake.goDirection(Direction.LEFT);
		run(snake, 0.5f);
		assertEquals(Direction.RIGHT, snake.getDirection());
		assertTrue(snake.getHead().getX() > x);
	}

	@Test
	public void headWrapsToTheOppositeEdgeAndGoesOn() {
		for (Direction d : new Direction[] { Direction.RIGHT, Direction.LEFT, Direction.UP, Direction.DOWN }) {
			Snake snake = snake(d);
			float across = d == Direction.LEFT || d == Direction.RIGHT ? WIDTH : HEIGHT;
			// Stops at the first update where the distance along d drops. A drop larger than the
			// scene along that axis means the head jumped to the far edge. The limit of 500 steps
			// is 10 s of play.
			float before = along(snake, d), jumpBack = 0;
			for (int i = 0; i < 500 && jumpBack == 0; i++) {
				run(snake, 0.02f);
				float now = along(snake, d);
				jumpBack = now < before ? before - now : 0;
				before = now;
			}
			assertTrue(d + " wraps across the scene", jumpBack > across);
			// Half a second after the wrap, the head must still gain ground in the same direction.
			run(snake, 0.5f);
			assertTrue(d + " goes on", along(snake, d) > before);
			assertEquals(d, snake.getDirection());
		}
	}

	// ===== helpers =====

	/** Distance travelled in direction d, from the head's position. */
	private static float along(Snake snake, Direction d) {
		Movement unit = Direction.getMovement(d, 1);
		// The unit step turns a position into progress. For UP the unit is (0, -1), which gives
		// -y, so moving up makes the value grow.
		return unit.dx * snake.getHead().getX() + unit.dy * snake.getHead().getY();
	}

	private static void run(Snake snake, float seconds) {
		// For example, Math.round(0.6f * 50) gives 30 updates, and run(snake, 0.02f) gives exactly
		// one.
		for (int i = 0; i < Math.round(seconds * 50); i++)
			snake.onUpdate(0.02f);
	}

	private static Snake snake(Direction direction) {
		Context ctx = RuntimeEnvironment.getApplication();
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// An 8 by 4 grid of frames. The same region is passed for both of the snake's texture
		// arguments.
		TiledTextureRegion frames = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
				new BitmapTextureAtlas(new TextureManager(), 1024, 1024), ctx, "rups_frames.png", 0, 0, 8, 4);
		return new Snake(direction, (int) WIDTH / 2, (int) HEIGHT / 2, frames, frames,
				new VertexBufferObjectManager(), WIDTH, HEIGHT);
	}
}
