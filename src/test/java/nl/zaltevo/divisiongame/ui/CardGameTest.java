/*
 * Robolectric tests of the card games started from the board. Before each test the app is started
 * and the board opened. startLevel taps a tile, presses start in the pre-play panel and waits 500
 * ms, and the tests answer through AppDriver. They then check the game, result, resume and
 * pre-play fragments by tag, and the levels and player read back from the database. A few tests
 * reach in directly: GameCardFlipper's instance, a CardItem's answer list and SoundManager's
 * private SoundPool through reflection.
 */
package nl.zaltevo.divisiongame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.View;
import android.widget.ProgressBar;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import nl.zaltevo.divisiongame.R;
import nl.zaltevo.divisiongame.core.GameCardFlipper;
import nl.zaltevo.divisiongame.core.SoundManager;
import nl.zaltevo.divisiongame.db.DatabaseManager;
import nl.zaltevo.divisiongame.model.CardItem;
import nl.zaltevo.divisiongame.model.GameItem;
import nl.zaltevo.divisiongame.model.Level;
import nl.zaltevo.divisiongame.model.LevelsController;
import nl.zaltevo.divisiongame.model.Player;

/**
 * Jobs 6 to 9 and 11: card games played from the board, their result, leaving them, the
 * corrections level and the speed control.
 */
@RunWith(RobolectricTestRunner.class)
public class CardGameTest {

	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		app = AppDriver.start();
		app.openBoard();
	}

	@After
	public void tearDown() {
		DatabaseManager.release();
	}

	/**
	 * The 500 ms wait lets the game fragment appear before any answer is given.
	 */
	private void startLevel(String levelId) {
		app.tapLevel(levelId);
		app.click("preplayUI", R.id.button_start_game);
		app.idle(500);
	}

	@Test
	public void rightAnswersEarnStarsAndUnlockTheNextLevel() {
		startLevel("level1");
		assertNotNull(app.fragment("gameUI"));
		// Level 1's set titles begin with "1 x ".
		assertTrue(app.text("gameUI", R.id.title).startsWith("1 x "));

		// After one right answer the feedback reads "Good!", the score panel is visible and the
		// progress bar has moved.
		assertTrue(app.answer(true));
		assertEquals("Good!", app.text("gameUI", R.id.feedback));
		assertEquals(View.VISIBLE, app.fragment("scoreUI").getView().getVisibility());
		assertTrue(((ProgressBar) app.view("gameUI", R.id.progressBar)).getProgress() > 0);

		app.playCardGame(true);
		assertNotNull(app.fragment("postplayUI"));
		assertEquals("Level 1", app.text("postplayUI", R.id.tvLevel));
		// tvScore must hold only the number, since it is parsed and compared with the stored high
		// score.
		int score = Integer.parseInt(app.text("postplayUI", R.id.tvScore));
		assertTrue(score > 0);
		assertTrue(app.view("postplayUI", R.id.ratingStars).isShown());
		assertEquals("Wrong: 0", app.text("postplayUI", R.id.tvFeedbackFault));

		Level level1 = stored("level1");
		// A game with every answer right stores 3 stars and the score as high score, and unlocks
		// level2.
		assertEquals(3, level1.getMastered());
		assertEquals(score, level1.getLevelHighScore());
		assertTrue(stored("level2").isUnlocked());

		// btnMain returns to the board after 1500 ms, where the level2 tile is now selected and
		// the score panel shows the new score and 3 stars.
		app.click("postplayUI", R.id.btnMain);
		app.idle(1500);
		assertNull(app.fragment("postplayUI"));
		assertTrue(app.fragment("boardUI").getView().findViewWithTag("level2").isSelected());
		assertEquals("Score: " + score, app.text("scoreUI", R.id.tvCurrentScore));
		assertEquals("3", app.text("scoreUI", R.id.tvStarCount));
	}

	@Test
	public void aNextWhileTheHintDropsInSkipsNoQuestion() {
		app.tapLevel("level1");
		// The click goes through without a wait, so next() is called on the flipper while the hint
		// is still dropping in; a full count of 19 proves that no question was skipped.
		app.view("preplayUI", R.id.button_start_game).performClick();
		GameCardFlipper.getInstance(app.fragment("gameUI").getView(), null).next();
		// the ten sets of the table of 1 hold 19 divisions
		assertEquals(19, app.playCardGame(true));
	}

	@Test
	public void eachCardOffersItsRightAnswerOnce() {
		// For each of the two cards, the correct answer must appear exactly once among the four
		// answers offered.
		for (String id : new String[] {"1:1", "2:1"}) {
			CardItem card = DatabaseManager.getInstance().getCardItem(id);
			List<String> answers = Arrays.asList(card.getFourRandomAnswers());
			assertEquals(id + " " + answers, 1, Collections.frequency(answers, String.valueOf(card.getCorrectAnswer())));
		}
	}

	@Test
	public void aSoundAskedForBeforeTheSoundsLoadPlaysOnceWhenTheyDo() {
		// A sound is requested before any sample has loaded. The pool and its load listener are
		// taken by reflection, and samples 1 to 10 are then reported loaded. A single played sound
		// shows that the queued request plays once, not once per load.
		SoundManager.playSound(SoundManager.SNDGOOD1, 1f);
		SoundPool pool = ReflectionHelpers.getStaticField(SoundManager.class, "mSoundPool");
		SoundPool.OnLoadCompleteListener loaded = ReflectionHelpers.getField(shadowOf(pool), "listener");
		for (int sample = 1; sample <= 10; sample++)
			loaded.onLoadComplete(pool, sample, 0);
		assertEquals(1, ((List<?>) ReflectionHelpers.getField(shadowOf(pool), "playedSounds")).size());
	}

	@Test
	public void noHintModeAsksWithoutTheSetTitle() {
		// level17 starts locked and is opened by the special code; after an answer its title stays
		// empty.
		app.activity.handleSpecialCode(1, "level17");
		startLevel("level17");
		assertTrue(app.answer(true));
		assertEquals("", app.text("gameUI", R.id.title));
		assertEquals(0, Integer.parseInt(app.text("gameUI", R.id.questionLeft)) % 7);
	}

	@Test
	public void wrongAnswersEarnNoStarsAndAreReplayedInTheCorrectionsLevel() {
		startLevel("level1");
		// With every answer wrong the result shows "Correct: 0", no rating stars and level2 still
		// locked. Each wrong answer is stored as a fault, so the fault count equals the number
		// answered.
		int answered = app.playCardGame(false);
		assertEquals("Correct: 0", app.text("postplayUI", R.id.tvFeedbackCorrect));
		assertFalse(app.view("postplayUI", R.id.ratingStars).isShown());
		assertFalse(stored("level2").isUnlocked());
		int playerId = DatabaseManager.getInstance().getPlayer().getId();
		assertEquals(answered, DatabaseManager.getInstance().getFaults(playerId, false).size());

		app.click("postplayUI", R.id.btnMain);
		app.idle(1500);
		// The corrections level replays those faults; answering them right gives a result panel
		// and unlocks level11.
		app.activity.handleSpecialCode(1, "level10");
		startLevel("level10");
		assertTrue(app.playCardGame(true) > 0);
		assertNotNull(app.fragment("postplayUI"));
		assertTrue(stored("level11").isUnlocked());
	}

	@Test
	public void correctionsWithoutFaultsOffersNextAndCountsAsAchieved() {
		// With no faults stored, tapping the corrections level already unlocks level11, and its
		// panel says there is nothing to practise.
		app.activity.handleSpecialCode(1, "level10");
		app.tapLevel("level10");
		assertEquals("No mistakes to practise. Well done!", app.text("preplayUI", R.id.tvLevelQuestions));
		assertTrue(stored("level11").isUnlocked());

		// Start then closes the panel and goes back to the board without opening a game, where
		// level11's tile is selected.
		app.click("preplayUI", R.id.button_start_game);
		app.idle(1500);
		assertNull(app.fragment("preplayUI"));
		assertNull(app.fragment("gameUI"));
		assertTrue(app.fragment("boardUI").getView().findViewWithTag("level11").isSelected());
	}

	@Test
	public void replayStartsTheLevelAgain() {
		startLevel("level1");
		app.playCardGame(true);
		// btnSub on the result panel opens a new game of the same level.
		app.click("postplayUI", R.id.btnSub);
		app.idle(500);
		assertNull(app.fragment("postplayUI"));
		assertNotNull(app.fragment("gameUI"));
		assertTrue(app.text("gameUI", R.id.title).startsWith("1 x "));
	}

	@Test
	public void closeEndsTheGameWithoutResult() {
		startLevel("level1");
		// Closing leaves no result panel and stores no high score, and the board shows again.
		app.click("gameUI", R.id.btnClose);
		app.idle(1500);
		assertNull(app.fragment("gameUI"));
		assertNull(app.fragment("postplayUI"));
		assertEquals(0, stored("level1").getLevelHighScore());
		assertTrue(app.fragment("boardUI").getView().isShown());
	}

	@Test
	public void backHoldsTheGameAndOffersResumeOrMap() {
		startLevel("level1");
		// Back holds the game behind resumeUI; while held, a right tap leaves the feedback empty.
		app.activity.onBackPressed();
		app.idle(100);
		assertNotNull(app.fragment("resumeUI"));
		// Held: a tap answers nothing.
		assertTrue(app.answer(true));
		assertEquals("", app.text("gameUI", R.id.feedback));

		// btnSub resumes, and answers count again.
		app.click("resumeUI", R.id.btnSub);
		assertNull(app.fragment("resumeUI"));
		assertTrue(app.answer(true));
		assertEquals("Good!", app.text("gameUI", R.id.feedback));

		// btnMain on the held game leaves to the board with neither the game nor a result panel.
		app.activity.onBackPressed();
		app.idle(100);
		app.click("resumeUI", R.id.btnMain);
		app.idle(1500);
		assertNull(app.fragment("resumeUI"));
		assertNull(app.fragment("gameUI"));
		assertNull(app.fragment("postplayUI"));
	}

	@Test
	public void speedControlShowsOnceBoughtAndIsStoredOnThePlayer() {
		startLevel("level1");
		// Without the speed item the control button is GONE.
		assertEquals(View.GONE, app.view("gameUI", R.id.controlButton).getVisibility());
		app.click("gameUI", R.id.btnClose);
		app.idle(1500);

		Player player = DatabaseManager.getInstance().getPlayer();
		// The item is written to the stored player before the level starts again, and only then
		// does the button show.
		player.addGameItem(String.valueOf(GameItem.SPEEDCONTROL));
		DatabaseManager.getInstance().createOrUpdatePlayer(player);
		startLevel("level1");
		assertEquals(View.VISIBLE, app.view("gameUI", R.id.controlButton).getVisibility());
		// Clicking the control and then closing stores a speed preference of 1 on the player.
		app.click("gameUI", R.id.controlButton);
		app.click("gameUI", R.id.btnClose);
		assertEquals(1, DatabaseManager.getInstance().getPlayer().getSpeedControlPref());
	}

	private Level stored(String id) {
		// Reads the stored level list, so results are checked as saved; null if the id is absent.
		for (Level level : DatabaseManager.getInstance().getLevelList())
			if (level.getId().equals(id))
				return level;
		return null;
	}
}
