package nl.zaltevo.divisiongame.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import nl.zaltevo.divisiongame.R;
import nl.zaltevo.divisiongame.db.DatabaseManager;

/**
 * Starts the launcher under Robolectric and taps through it as a player would.
 */
public class AppDriver {

	public final ActivityController<MainscreenActivity> controller;
	public final MainscreenActivity activity;

	private AppDriver() {
		// The database manager is a process-wide singleton; a test's app starts with its own.
		DatabaseManager.release();
		controller = Robolectric.buildActivity(MainscreenActivity.class).setup();
		activity = controller.get();
	}

	/** Launches the app and waits for its start-up task and the menu's slide-in. */
	public static AppDriver start() throws InterruptedException {
		AppDriver app = new AppDriver();
		long end = System.currentTimeMillis() + 30000;
		while (!app.activity.isDatabaseInitialised && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("start-up task finished", app.activity.isDatabaseInitialised);
		app.idle(2500);
		return app;
	}

	public void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	public Fragment fragment(String tag) {
		activity.getSupportFragmentManager().executePendingTransactions();
		return activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	public View view(String tag, int id) {
		return fragment(tag).getView().findViewById(id);
	}

	public String text(String tag, int id) {
		return ((TextView) view(tag, id)).getText().toString();
	}

	public void click(String tag, int id) {
		assertTrue(view(tag, id).performClick());
		idle(100);
	}

	/** The menu's start button: the menu slides out and the board slides in. */
	public BoardFragment openBoard() {
		click("menuUI", R.id.button_start_game);
		idle(3000);
		return (BoardFragment) fragment("boardUI");
	}

	/** A tap (down and up) on a level's button on the board. */
	public void tapLevel(String levelId) {
		View tile = fragment("boardUI").getView().findViewWithTag(levelId);
		View button = ((android.view.ViewGroup) tile).getChildAt(((android.view.ViewGroup) tile).getChildCount() - 1);
		long now = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		idle(1000);
	}

	/** The four monsters' answers, or null while no question waits for one. */
	public Button answerButton(String answer) {
		View game = fragment("gameUI").getView();
		for (int id : new int[] {R.id.btnAnswer1, R.id.btnAnswer2, R.id.btnAnswer3, R.id.btnAnswer4}) {
			Button b = (Button) game.findViewById(id);
			if (answer.equals(b.getTag()))
				return b;
		}
		return null;
	}

	/** The answer to the division on the card, "21 : 7 = " gives "3". */
	public String correctAnswer() {
		int product = Integer.parseInt(text("gameUI", R.id.questionLeft));
		int divisor = Integer.parseInt(text("gameUI", R.id.questionMiddle));
		return String.valueOf(product / divisor);
	}

	/**
	 * Waits for the next question and taps a monster with the right or a wrong answer. Returns
	 * false when the card game ended first.
	 */
	public boolean answer(boolean right) {
		for (int step = 0; step < 100; step++) {
			if (fragment("gameUI") == null)
				return false;
			if (isWaitingForAnswer()) {
				String correct = correctAnswer();
				Button pick = right ? answerButton(correct) : wrongButton(correct);
				if (pick != null && ((View) pick.getParent()).isShown()) {
					pick.performClick();
					return true;
				}
			}
			idle(100);
		}
		return false;
	}

	/** Answers each question as it comes until the card game ends; returns how many. */
	public int playCardGame(boolean right) {
		int answered = 0;
		while (answer(right))
			answered++;
		return answered;
	}

	private Button wrongButton(String correct) {
		View game = fragment("gameUI").getView();
		for (int id : new int[] {R.id.btnAnswer1, R.id.btnAnswer2, R.id.btnAnswer3, R.id.btnAnswer4}) {
			Button b = (Button) game.findViewById(id);
			if (b.getTag() != null && !"".equals(b.getTag()) && !correct.equals(b.getTag()))
				return b;
		}
		return null;
	}

	private boolean isWaitingForAnswer() {
		return text("gameUI", R.id.feedback).isEmpty() && !text("gameUI", R.id.questionLeft).isEmpty();
	}
}
