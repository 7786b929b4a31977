/*
 * Robolectric tests of the snake bonus game in a landscape configuration with native graphics.
 * start launches BonusGameActivity with the extras the board sends for level5. The tests then
 * reach into the AndEngine scene by layer index to read the snake, the shining stars and the
 * texts. Touches are given in scene coordinates and scaled to view pixels, and every wait advances
 * the main looper's clock. eat steers a chosen star onto the snake's head until it is eaten.
 * Outcomes are read back from the stored levels and from the activity's result.
 */
package nl.zaltevo.divisiongame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.andengine.entity.Entity;
import org.andengine.entity.text.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import nl.zaltevo.divisiongame.R;
import nl.zaltevo.divisiongame.db.DatabaseManager;
import nl.zaltevo.divisiongame.entity.Snake;
import nl.zaltevo.divisiongame.entity.Star;
import nl.zaltevo.divisiongame.model.Level;
import nl.zaltevo.divisiongame.model.LevelsController;
import nl.zaltevo.divisiongame.model.Result;
import nl.zaltevo.divisiongame.util.Direction;

/**
 * The snake bonus game of level 5, started with the arguments the board gives it and played
 * through its view on Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w700dp-h400dp-land-xhdpi")
public class BonusGameTest {
	// the scene's layers, as BonusGameActivity attaches them
	private static final int QUESTION = 1, STARS = 2, SNAKE = 3, TEXTS = 4;

	/**
	 * The application context that backs both the database and the shared preferences the game
	 * reads.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * start replaces these three fields, and aRecreatedGameStillAsksQuestions replaces them after
	 * a recreate, so the helpers always address the current activity.
	 */
	private ActivityController<BonusGameActivity> controller;
	private BonusGameActivity game;
	private View view;

	@Before
	public void initDatabaseLikeTheApp() {
		// The database has to be initialised before getInstance is used, and the levels loaded,
		// before any game starts.
		DatabaseManager.init(ctx);
		DatabaseManager.getInstance().populateDBwithCards();
		LevelsController.getInstance().loadLevels(ctx, R.xml.levels);
	}

	@After
	public void releaseDatabase() {
		DatabaseManager.release();
	}

	@Test
	public void snakeGameFromHelpOfferToResult() {
		// With the preference unset the help offer shows; accepting it brings the tutorial after
		// 1000 ms, and after a further 3000 ms tapping its button leads on to the title.
		start(false);
		tap(text(R.string.yesplease));
		idle(1000);
		assertNotNull("tutorial", text(R.string.alwaysmoving));
		idle(3000);
		tap(text(R.string.gotitstart));
		idle(1000);
		assertNotNull(text(R.string.ready));
		// The head keeps the same x for 500 ms while the ready title shows; once the title is gone
		// the snake moves right.
		float x = snake().getHead().getX();
		idle(500);
		assertEquals("still while the title shows", x, snake().getHead().getX(), 0);
		idle(1600);
		assertNull(text(R.string.ready));
		idle(500);
		assertTrue("moving right", snake().getHead().getX() > x);

		// Each right star scores 10 and adds one tail segment, so three give "Score: 30" and the
		// tail plus 3.
		int tail = snake().getTailLength();
		for (int i = 1; i <= 3; i++)
			eat(true);
		assertEquals("Score: 30", line(text(R.string.score)));
		assertEquals(tail + 3, snake().getTailLength());
		// One wrong star leaves "Lives: 2", and the three further wrong ones in the next loop end
		// the game.
		eat(false);
		assertEquals("Lives: 2", line(text(R.string.lives)));
		for (int i = 0; i < 3; i++)
			eat(false);
		assertNotNull(text(R.string.game_over));
		assertEquals("3 right answers of 2 stars' worth: 1 star", 1, storedLevel("level5").getMastered());
		// Game over writes the level's stars and unlocks level6 in the database before the player
		// leaves.
		assertTrue(storedLevel("level6").isUnlocked());

		// After 1600 ms a touch down and up at scene point (700, 400) finishes the activity with
		// RESULT_OK and a Result bundle that carries the score and the level id.
		idle(1600);
		touch(MotionEvent.ACTION_DOWN, 700, 400);
		touch(MotionEvent.ACTION_UP, 700, 400);
		assertTrue(game.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
		Result result = new Result(shadowOf(game).getResultIntent().getExtras());
		assertEquals(30, result.getCurrentScore());
		assertEquals("level5", result.getLevelJustPlayed());

		// the next visit's offer declined: the title comes at once, without the tutorial
		start(false);
		// The preference is not reset between the two starts, so the offer shows again, and
		// declining it goes straight to the title.
		tap(text(R.string.nothanks));
		idle(500);
		assertNotNull(text(R.string.ready));
		assertNull(text(R.string.alwaysmoving));
	}

	@Test
	public void aRecreatedGameStillAsksQuestions() {
		// The recreated activity has a new view, so the view is fetched again. The 3500 ms wait
		// passes the title, and one right star scoring 10 shows that questions still come after
		// recreation.
		startPlaying(false);
		controller.recreate();
		game = controller.get();
		view = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		idle(3500);
		eat(true);
		assertEquals("Score: 10", line(text(R.string.score)));
	}

	@Test
	public void touchTurnsTheSnakeTowardTheTouch() {
		startPlaying(false);
		// A tap 250 scene units above the head turns the snake UP, and 300 ms later its y is
		// smaller.
		float y = snake().getHead().getY();
		tapScene(snake().getHead().getX(), y - 250);
		idle(300);
		assertEquals(Direction.UP, snake().getDirection());
		assertTrue("moves up the screen", snake().getHead().getY() < y);

		float x = snake().getHead().getX();
		tapScene(x - 300, snake().getHead().getY());
		idle(300);
		assertEquals(Direction.LEFT, snake().getDirection());
		assertTrue(snake().getHead().getX() < x);

		// steering is measured from the drawn head's centre: behind it on its line keeps the
		// direction, 80 px below it (over half a step, under a head's height) turns down
		tapScene(snake().getHead().getX() + 300, snake().getHead().getY());
		idle(300);
		assertEquals(Direction.LEFT, snake().getDirection());
		tapScene(snake().getHead().getX(), snake().getHead().getY() + 80);
		idle(300);
		assertEquals(Direction.DOWN, snake().getDirection());
	}

	@Test
	public void withFlingOnAFlingTurnsTheSnakeAndATouchDoesNot() {
		// In fling mode a tap above the head leaves the direction RIGHT.
		startPlaying(true);
		tapScene(snake().getHead().getX(), snake().getHead().getY() - 250);
		idle(300);
		assertEquals(Direction.RIGHT, snake().getDirection());

		// Swipes are given in view pixels: -200 in y turns the snake up, and a rightward swipe
		// turns it right at once, before any idle.
		fling(0, -200);
		float y = snake().getHead().getY();
		idle(300);
		assertEquals(Direction.UP, snake().getDirection());
		assertTrue("moves up the screen", snake().getHead().getY() < y);

		fling(200, 0);
		assertEquals(Direction.RIGHT, snake().getDirection());
	}

	@Test
	public void biteInTheTailEndsTheGameButTheNeckDoesNot() {
		startPlaying(false);
		// Three grow calls bring the tail to 5, so it starts at 2. Running straight for 2000 ms
		// touches only the segment behind the head and does not end the game.
		for (int i = 0; i < 3; i++)
			snake().grow();
		idle(2000);
		assertNull("a straight snake touches only its neck", text(R.string.game_over));
		assertEquals(5, snake().getTailLength());

		// Down, then left, then up within about a second turns the head back across its own tail,
		// which must end the game.
		float x = snake().getHead().getX(), y = snake().getHead().getY();
		tapScene(x, y + 250);
		idle(250);
		tapScene(x - 300, snake().getHead().getY());
		idle(250);
		tapScene(snake().getHead().getX(), y - 250);
		idle(500);
		assertNotNull(text(R.string.game_over));
	}

	@Test
	public void starsEarnedGrowWithRightAnswersPerStar() {
		// level 5 shows 2 stars: up to 2 right answers earn nothing, 3 earn 1, 4 (twice the
		// stars) earn 2, and 6 (three times) earn 3
		int[][] rightToStars = { { 2, 0 }, { 3, 1 }, { 4, 2 }, { 6, 3 } };
		// Each round restarts the game; start destroys the previous activity, and the four wrong
		// stars bring each round to game over.
		for (int[] c : rightToStars) {
			startPlaying(false);
			for (int i = 0; i < c[0]; i++)
				eat(true);
			for (int i = 0; i < 4; i++)
				eat(false);
			assertNotNull(text(R.string.game_over));
			// The stars are read from the database, so each round checks what that round's game
			// over stored.
			assertEquals(c[0] + " right", c[1], storedLevel("level5").getMastered());
		}
	}

	// ===== driving the game =====

	private void start(boolean flingVsTouch) {
		// The extras mirror what the board sends for level5; "amount" is the same 2 that BoardTest
		// sees and is the level's number of stars, and "flingvstouch" selects swipe steering over
		// touch steering.
		Intent intent = new Intent(ctx, BonusGameActivity.class);
		intent.putExtra("playerid", DatabaseManager.getInstance().getPlayer().getId());
		intent.putExtra("level", "level5");
		intent.putExtra("levelnum", 5);
		intent.putExtra("gametype", "snakegame");
		intent.putExtra("gamemode", "hinted");
		intent.putExtra("levelhighscore", 0);
		intent.putExtra("maxcards", 0);
		intent.putExtra("cardsmixed", true);
		intent.putExtra("cardlist", new int[] { 1, 5, 10 });
		intent.putExtra("amount", 2);
		intent.putExtra("soundSetting", false);
		intent.putExtra("flingvstouch", flingVsTouch);
		// The previous activity is taken through pause, stop and destroy so that only one game
		// runs against the shared database and clock.
		if (controller != null)
			controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(BonusGameActivity.class, intent).setup();
		game = controller.get();
		// The content view's first child is the view that gets the dispatched touches and whose
		// width sets the touch scale.
		view = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		// 100 ms lets the scene be built before the helpers read its layers.
		idle(100);
	}

	/** As a player who declined the help three times: the title, then the running snake. */
	private void startPlaying(boolean flingVsTouch) {
		// commit writes synchronously, so the activity created next already sees a help count of 3
		// and skips the offer.
		ctx.getSharedPreferences("DivisionsGamePrefsFile", Context.MODE_PRIVATE).edit().putInt("helponbonus", 3).commit();
		start(flingVsTouch);
		// 3500 ms covers the title; the snake must then be heading RIGHT, which later tests take
		// as their starting direction.
		idle(3500);
		assertEquals(Direction.RIGHT, snake().getDirection());
	}

	private void idle(long ms) {
		// This advances Robolectric's main-looper clock by ms and runs the tasks due in that time;
		// every wait in these tests goes through here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private Entity layer(int index) {
		// The scene's children are indexed by the constants at the top of the class.
		return game.mEngine.getScene().getChildByIndex(index);
	}

	private Snake snake() {
		// The snake is the only entity the tests expect at index 0 of its layer.
		return (Snake) layer(SNAKE).getChildByIndex(0);
	}

	/** The shown text that begins with the string, or null. */
	private Text text(int stringId) {
		// The match is by prefix because texts such as score and lives show a value after their
		// label.
		for (int i = 0; i < layer(TEXTS).getChildCount(); i++) {
			Entity e = layer(TEXTS).getChildByIndex(i);
			if (e instanceof Text && line((Text) e).startsWith(ctx.getString(stringId)))
				return (Text) e;
		}
		return null;
	}

	private static String line(Text text) {
		return String.join("\n", text.getLines());
	}

	private void touch(int action, float sceneX, float sceneY) {
		// scale turns scene units into view pixels; if the view were 1400 px wide and the camera
		// 700 units, the scale would be 2 and scene x 350 would become 700 px. The same scale is
		// applied to y.
		float scale = view.getWidth() / game.mEngine.getCamera().getWidth();
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, sceneX * scale, sceneY * scale, 0));
	}

	private void tapScene(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private void tap(Text text) {
		// Taps at the text entity's position, and the 50 ms wait lets the tap take effect.
		tapScene(text.getX(), text.getY());
		idle(50);
	}

	/** A quick swipe by (dx, dy) view pixels across the middle of the view. */
	private void fling(float dx, float dy) {
		// The swipe starts at the view's centre, is halfway after 20 ms and ends at the full
		// offset at 40 ms, a short enough time to be read as a fling.
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	/** The answer to the shown question, "70 : 10 = " gives "7". */
	private String answer() {
		// Splitting "70 : 10 = " on ':' and '=' gives "70 ", " 10 " and " "; the first two trimmed
		// and divided give 7.
		String[] parts = line((Text) layer(QUESTION).getChildByIndex(0)).split("[:=]");
		return String.valueOf(Integer.parseInt(parts[0].trim()) / Integer.parseInt(parts[1].trim()));
	}

	/**
	 * Waits for a star with a right (or wrong) answer to shine and keeps it in the snake's path
	 * until eaten; other shining stars are kept out of reach meanwhile.
	 */
	private void eat(boolean right) {
		// The answer is read before steering because the question changes once a star is eaten.
		String answer = answer();
		Star target = null;
		// At most 300 rounds of 20 ms (6 s). The target is the first active star whose text
		// matches, or does not match, the answer. It is moved onto the head each round while other
		// active stars go to (-1000, -1000), and the loop ends once the target stops being active.
		for (int t = 0; t < 300 && (target == null || target.isActive()); t++) {
			for (int i = 0; i < layer(STARS).getChildCount(); i++) {
				Star star = (Star) layer(STARS).getChildByIndex(i);
				if (target == null && star.isActive() && right == star.getText().equals(answer))
					target = star;
				if (star == target)
					star.setPosition(snake().getHead().getX(), snake().getHead().getY());
				else if (star.isActive())
					star.setPosition(-1000, -1000);
			}
			idle(20);
		}
		assertTrue("a star eaten", target != null && !target.isActive());
		// 300 ms lets the next question and stars appear before the next eat or check.
		idle(300);
	}

	private static Level storedLevel(String id) {
		// Reads the database's level list rather than LevelsController, so the assertions see what
		// the game stored; null if the id is absent.
		for (Level level : DatabaseManager.getInstance().getLevelList())
			if (level.getId().equals(id))
				return level;
		return null;
	}
}
