package nl.zaltevo.divisiongame.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import nl.zaltevo.divisiongame.R;
import nl.zaltevo.divisiongame.db.DatabaseManager;
import nl.zaltevo.divisiongame.model.Level;
import nl.zaltevo.divisiongame.model.LevelsController;
import nl.zaltevo.divisiongame.model.Result;

/**
 * Runs a card game in place: the game fragment, its answer buttons, the result and the resume
 * panel. The game arguments are set by the board before a game starts.
 */
public abstract class GameScreenActivity extends SplashActivity {

	protected Bundle mGameArguments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The answer buttons' fragment has no view of its own; it is added once and bound to each
		// new card view.
		if (findFragment("input_dialog") == null)
			getSupportFragmentManager().beginTransaction().add(new ChooseDialogFragment(), "input_dialog").commit();
	}

	/**
	 * Back during a card game holds it and offers to resume or go to the map; on the result it
	 * goes to the map.
	 */
	@Override
	public void onBackPressed() {
		CardGameFragment game = (CardGameFragment) findFragment("gameUI");
		if (game != null) {
			if (findFragment("resumeUI") == null) {
				game.setOnHold();
				getSupportFragmentManager().beginTransaction()
						.add(R.id.overlayContainer, new ResumeFragment(), "resumeUI").commit();
			}
		} else if (findFragment("postplayUI") != null) {
			finishGameActivity(true);
		} else {
			super.onBackPressed();
		}
	}

	public void startGame() {
		CardGameFragment game = new CardGameFragment();
		game.setArguments(mGameArguments);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.gameContainer, game, "gameUI").commit();
		ScoreFragment score = (ScoreFragment) findFragment("scoreUI");
		if (score != null)
			score.updateScore(0, 0);
	}

	public void startInputDialogFragment(View view) {
		ChooseDialogFragment input = (ChooseDialogFragment) findFragment("input_dialog");
		if (input != null) {
			input.init(getResources());
			input.initButtonsAndLabels();
		}
	}

	public void inputReceived(boolean enter, String input) {
		CardGameFragment game = (CardGameFragment) findFragment("gameUI");
		if (game != null)
			game.handleInput(enter, input);
	}

	/**
	 * A null result means the game was closed early. Otherwise the level keeps its play count,
	 * high score and stars, the next level unlocks when stars were earned, and the result shows.
	 */
	public void dismissCardGameFragment(Result result) {
		removeFragment("gameUI");
		if (result == null) {
			finishGameActivity(false);
			return;
		}
		Level level = LevelsController.getInstance().getLevelById(result.getLevelJustPlayed());
		level.incPlayCount();
		level.setLevelHighScore(result.getCurrentScore());
		int stars = result.defineMastered();
		result.setEarnedStars(level.setMastered(stars));
		LevelsController.getInstance().setLevelAchieved(level.getId(), stars > 0);

		Bundle args = new Bundle();
		args.putString("playername", DatabaseManager.getInstance(this).getPlayer().getPlayerName());
		args.putInt("levelnum", level.getNum());
		PostPlayFragment postPlay = new PostPlayFragment();
		postPlay.setArguments(args);
		postPlay.setResults(result);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.overlayContainer, postPlay, "postplayUI").commit();
	}

	public void dismissPostPlayFragment() {
		removeFragment("postplayUI");
	}

	/**
	 * Removes the game fragments and shows the board again; with updated set the board shows the
	 * new level states.
	 */
	public void finishGameActivity(boolean updated) {
		removeFragment("gameUI");
		removeFragment("resumeUI");
		removeFragment("postplayUI");
		updateScoreBox();
		returnToMap(updated);
	}

	public void dismissResumeFragment(boolean resume) {
		removeFragment("resumeUI");
		CardGameFragment game = (CardGameFragment) findFragment("gameUI");
		if (resume && game != null)
			game.resetOnHold();
		else
			finishGameActivity(false);
	}

	protected abstract void returnToMap(boolean updated);

	protected void removeFragment(String tag) {
		FragmentManager fm = getSupportFragmentManager();
		Fragment frag = fm.findFragmentByTag(tag);
		if (frag != null)
			fm.beginTransaction().remove(frag).commit();
	}
}
