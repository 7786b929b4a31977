/*
 * Robolectric tests that drive the whole app through AppDriver: each test starts it, opens the
 * board and works it with level-tile taps, back presses and fragment button clicks. The results
 * are checked through fragments found by tag, view states, the LevelsController singleton and the
 * levels the DatabaseManager singleton returns. setUp and tearDown pair the start with a release
 * of the database singleton, so each test works against the database its own start set up.
 */
package nl.zaltevo.divisiongame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import nl.zaltevo.divisiongame.R;
import nl.zaltevo.divisiongame.core.ZoomView;
import nl.zaltevo.divisiongame.db.DatabaseManager;
import nl.zaltevo.divisiongame.model.Level;
import nl.zaltevo.divisiongame.model.LevelsController;
import nl.zaltevo.divisiongame.model.Result;

/**
 * Jobs 4, 5, 10 and 13 (their start) and 14: the board, the pre-play panel, the snake level, the
 * finish tile and the codes.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {

	/**
	 * Holds the activity, its controller and the helpers that tap tiles, click buttons and advance
	 * the clock.
	 */
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		app = AppDriver.start();
	}

	@After
	public void tearDown() {
		DatabaseManager.release();
	}

	@Test
	public void boardShowsLockStateAndLockedLevelStartsNothing() {
		BoardFragment board = app.openBoard();
		View level1 = board.getView().findViewWithTag("level1");
		View level2 = board.getView().findViewWithTag("level2");
		assertTrue(level1.isShown());
		// On the board a selected tile marks an unlocked level; codesUnlockLevels ties the same
		// isSelected state to a level becoming unlocked.
		assertTrue(level1.isSelected());
		assertFalse(level2.isSelected());

		// level2 starts locked, so tapping it must open no pre-play panel.
		app.tapLevel("level2");
		assertNull(app.fragment("preplayUI"));
	}

	@Test
	public void backWhileTheMenuSlidesOutClosesTheApp() {
		// Back is pressed right after start, while the menu is still animating away, and must
		// finish the activity rather than show the board.
		app.click("menuUI", R.id.button_start_game);
		app.activity.onBackPressed();
		assertTrue(app.activity.isFinishing());
		// The activity is destroyed and the clock then runs on for 2000 ms, so the test fails on
		// any exception thrown by the menu's pending animation work after destruction.
		app.controller.pause().stop().destroy();
		app.idle(2000);
	}

	@Test
	public void prePlayShowsTheLevelAndBackZoomsOut() {
		app.openBoard();
		ZoomView zoom = (ZoomView) app.fragment("boardUI").getView();
		app.tapLevel("level1");

		assertNotNull(app.fragment("preplayUI"));
		assertEquals("Level 1", app.text("preplayUI", R.id.tvLevel));
		assertEquals("Divide by 1", app.text("preplayUI", R.id.tvLevelDescription));
		assertEquals("High score: -", app.text("preplayUI", R.id.tvLevelHighscore));
		assertEquals("18 questions, in order", app.text("preplayUI", R.id.tvLevelQuestions));
		// The pre-play panel zooms the board to 2, and back restores zoom 1 once 2000 ms have let
		// the panel close.
		assertEquals(2f, zoom.getZoom(), 0.01f);

		app.activity.onBackPressed();
		app.idle(2000);
		assertNull(app.fragment("preplayUI"));
		assertEquals(1f, zoom.getZoom(), 0.01f);
		assertNotNull(app.fragment("boardUI"));
	}

	@Test
	public void backOnTheBoardReturnsToTheMenu() {
		BoardFragment board = app.openBoard();
		app.activity.onBackPressed();
		// The 2500 ms wait lets the board's hide finish before its GONE visibility and the menu's
		// start button are checked.
		app.idle(2500);
		assertEquals(View.GONE, board.getView().getVisibility());
		assertTrue(app.view("menuUI", R.id.button_start_game).isShown());
	}

	@Test
	public void codesUnlockLevels() {
		BoardFragment board = app.openBoard();
		// This sequence of tile taps acts as a code: it unlocks every level through level9 but not
		// level10, and the change reaches the tile view and the stored level list.
		for (String level : new String[] {"level26", "level26", "level24", "level25", "level26"})
			app.tapLevel(level);
		LevelsController levels = LevelsController.getInstance();
		assertTrue(levels.getLevelById("level9").isUnlocked());
		assertFalse(levels.getLevelById("level10").isUnlocked());
		assertTrue(board.getView().findViewWithTag("level9").isSelected());
		assertTrue(DatabaseManager.getInstance().getLevelList().stream()
				.filter(l -> l.getId().equals("level9")).findFirst().get().isUnlocked());

		// A second sequence unlocks up to level25 and leaves level26 locked.
		for (String level : new String[] {"level24", "level24", "level26", "level25", "level24"})
			app.tapLevel(level);
		assertTrue(levels.getLevelById("level25").isUnlocked());
		assertFalse(levels.getLevelById("level26").isUnlocked());
	}

	@Test
	public void snakeLevelRunsTheBonusGameAndStoresItsScore() {
		app.openBoard();
		// level5 starts locked, so the special code is used first to make tapping it open its
		// pre-play panel.
		app.activity.handleSpecialCode(1, "level5");
		app.tapLevel("level5");
		app.click("preplayUI", R.id.button_start_game);
		// A snake level starts BonusGameActivity for a result, passing the level id and an amount
		// of 2, and opens no card game fragment.
		ShadowActivity.IntentForResult started = shadowOf(app.activity).getNextStartedActivityForResult();
		assertEquals(BonusGameActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(2, started.intent.getIntExtra("amount", 0));
		assertEquals("level5", started.intent.getStringExtra("level"));
		assertNull(app.fragment("gameUI"));

		// A Result with score 30 for level5 is fed back as the bonus game's answer; after 1500 ms
		// it must be stored as level5's high score and shown in the score panel.
		Result result = new Result();
		result.setCurrentScore(30);
		result.setLevelJustPlayed("level5");
		shadowOf(app.activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtras(result.getBundle()));
		app.idle(1500);
		assertEquals(30, LevelsController.getInstance().getLevelById("level5").getLevelHighScore());
		assertEquals("Score: 30", app.text("scoreUI", R.id.tvCurrentScore));
	}

	@Test
	public void finishTileOpensTheFinaleOnlyWhenAllLevelsAreUnlocked() {
		app.openBoard();
		// While any level is locked, tapping the finish tile starts no activity.
		app.tapLevel("finale");
		assertNull(shadowOf(app.activity).getNextStartedActivity());

		// Only the in-memory levels are unlocked here, and that is enough for the finish tile to
		// start FinaleActivity.
		for (Level level : LevelsController.getInstance().getLevels())
			level.setUnlocked(true);
		app.tapLevel("finale");
		Intent started = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(FinaleActivity.class.getName(), started.getComponent().getClassName());
	}
}
