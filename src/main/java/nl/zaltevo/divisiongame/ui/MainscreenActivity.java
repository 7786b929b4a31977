/*
 * Routes the player from the menu to the board, then through the pre-play panel either to a card
 * game run in place or to the bonus game activity, and back to the board. Fragments are found by
 * tag ("boardUI", "preplayUI", "settingsUI", "gameUI", "postplayUI", "scoreUI"), so what the back
 * key does depends on which tags are present. onSelectPlay fills mGameArguments and StartCardGame
 * reads it, so a level must be selected before the panel starts a game. Level changes are stored
 * through DatabaseManager and then redrawn on the board.
 */
package nl.zaltevo.divisiongame.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import nl.zaltevo.divisiongame.R;
import nl.zaltevo.divisiongame.db.DatabaseManager;
import nl.zaltevo.divisiongame.model.Level;
import nl.zaltevo.divisiongame.model.LevelsController;
import nl.zaltevo.divisiongame.model.Player;
import nl.zaltevo.divisiongame.model.Result;

/**
 * The launcher: menu, board with its levels, pre-play panel and score box. Card games run here in
 * place; the snake bonus game, the snake shop and the finale are activities of their own.
 */
public class MainscreenActivity extends GameScreenActivity implements BoardFragment.CallBack {

	/**
	 * Matches the bonus game's result in onActivityResult. Any other request code skips the level
	 * update, but finishGameActivity(true) still runs.
	 */
	private static final int REQUEST_BONUSGAME = 1;

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// A board restored by the fragment manager needs its callback again, so the callback is
		// set on attach and not only where the board is created.
		if (fragment instanceof BoardFragment)
			((BoardFragment) fragment).setCallBack(this);
	}

	/**
	 * The snake shop releases the database when it closes, so it is opened again here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Stays false until the start-up task's callback runs, so a resume before then skips the
		// database reopen and the refreshes.
		if (isDatabaseInitialised) {
			DatabaseManager.init(getApplicationContext());
			updateScoreBox();
			BoardFragment board = getBoard();
			if (board != null)
				board.updateBoardView();
		}
	}

	@Override
	public void onBackPressed() {
		Fragment settings = findFragment("settingsUI");
		BoardFragment board = getBoard();
		// Back closes the topmost layer first. The order is: the pre-play panel, then settings
		// (stored before the menu returns), then a visible board with no game or post-play panel
		// on it. Only when none of these applies does the activity handle back itself.
		if (findFragment("preplayUI") != null) {
			dismissPrePlayFragment();
		} else if (settings != null) {
			((SettingsFragment) settings).storeSettings();
			onBackButton();
		} else if (board != null && board.getView().getVisibility() == View.VISIBLE
				&& findFragment("gameUI") == null && findFragment("postplayUI") == null) {
			board.setVisibility(false);
			showMenu();
		} else {
			super.onBackPressed();
		}
	}

	/************ menu ************/

	@Override
	public void onSelectStartGame() {
		Bundle args = new Bundle();
		args.putBoolean(BoardFragment.VIEWIMMIDIATE, true);
		BoardFragment board = new BoardFragment();
		board.setArguments(args);
		// Using replace means a second start tap swaps the board instead of stacking another
		// fragment under the same tag.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.boardContainer, board, "boardUI").commit();
	}

	@Override
	public void onSelectLeaderboard() {
		startLeaderboardScreen();
	}

	@Override
	public void onSelectProfile() {
		startProfileScreen();
	}

	/************ board ************/

	@Override
	public void onSelectPlay(Level level) {
		BoardFragment board = getBoard();
		// While the panel is open the board stays zoomed and ignores touches. returnToMap undoes
		// both.
		board.zoomAnim(true);
		board.enableTouchListeners(false);
		// Kept in the field so StartCardGame can read the game type and pass the same bundle on.
		mGameArguments = getGameArguments(level);
		PrePlayFragment prePlay = new PrePlayFragment();
		prePlay.setArguments(mGameArguments);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.overlayContainer, prePlay, "preplayUI").commit();
	}

	@Override
	public void onSelectHead() {
		// The head leads to the finale only when every level is completed. Otherwise the tap does
		// nothing.
		if (LevelsController.getInstance().isAllLevelsCompleted())
			startActivity(new Intent(this, FinaleActivity.class));
	}

	/**
	 * One bundle serves the pre-play panel, the card game and the bonus game.
	 */
	private Bundle getGameArguments(Level level) {
		// Sound and fling both default to true when they were never stored.
		SharedPreferences settings = getSharedPreferences("DivisionsGamePrefsFile", MODE_PRIVATE);
		Bundle args = new Bundle();
		args.putInt("playerid", DatabaseManager.getInstance(this).getPlayer().getId());
		args.putString("level", level.getId());
		args.putInt("levelnum", level.getNum());
		args.putString("gametype", level.getGameType());
		args.putString("gamemode", level.getGameMode());
		args.putInt("levelhighscore", level.getLevelHighScore());
		args.putInt("maxcards", level.getMaxCards());
		args.putBoolean("cardsmixed", level.isShuffled());
		args.putIntArray("cardlist", level.getCards());
		args.putInt("amount", level.getAmount());
		args.putBoolean("soundSetting", settings.getBoolean("soundSetting", true));
		args.putBoolean("flingvstouch", settings.getBoolean("flingvstouch", true));
		return args;
	}

	public void dismissPrePlayFragment() {
		removeFragment("preplayUI");
		returnToMap(true);
	}

	public void StartCardGame() {
		removeFragment("preplayUI");
		// A type of "snakegame" goes to the bonus activity with the bundle as its extras. Any
		// other type, or none, starts the card game in place.
		if ("snakegame".equals(mGameArguments.getString("gametype"))) {
			Intent intent = new Intent(this, BonusGameActivity.class);
			intent.putExtras(mGameArguments);
			startActivityForResult(intent, REQUEST_BONUSGAME);
		} else {
			startGame();
		}
	}

	/**
	 * The bonus game stores its stars on the level itself; its score becomes the level's high
	 * score here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A bonus game that returns no data or no extras updates no level.
		if (requestCode == REQUEST_BONUSGAME && data != null && data.getExtras() != null) {
			Result result = new Result(data.getExtras());
			Level level = LevelsController.getInstance().getLevelById(result.getLevelJustPlayed());
			level.setLevelHighScore(result.getCurrentScore());
			DatabaseManager.getInstance(this).createOrUpdateLevel(level);
		}
		finishGameActivity(true);
	}

	@Override
	protected void returnToMap(boolean updated) {
		BoardFragment board = getBoard();
		if (board != null) {
			if (updated)
				board.updateBoardView();
			board.zoomAnim(false);
			board.enableTouchListeners(true);
		}
	}

	public void handleSpecialCode(int code, String levelId) {
		// Only code 1 has an effect: it unlocks the named level, stores it and redraws the board.
		// Other codes are ignored.
		if (code == 1) {
			Level level = LevelsController.getInstance().getLevelById(levelId);
			level.setUnlocked(true);
			DatabaseManager.getInstance(this).createOrUpdateLevel(level);
			getBoard().updateBoardView();
		}
	}

	private BoardFragment getBoard() {
		// Null when no fragment carries the tag.
		return (BoardFragment) findFragment("boardUI");
	}

	/************ score box ************/

	public void startCustomiseSnakeScreen() {
		startActivity(new Intent(this, CustomiseSnakeActivity.class));
	}

	public void startProfileScreen() {
		// Final so the dialog listener can reach it. The name changes only on OK, and cancel
		// leaves the player as it was.
		final Player player = DatabaseManager.getInstance(this).getPlayer();
		final EditText input = new EditText(this);
		input.setText(player.getPlayerName());
		new AlertDialog.Builder(this).setTitle(R.string.profile_title).setView(input)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						player.setPlayerName(input.getText().toString());
						DatabaseManager.getInstance(getApplicationContext()).createOrUpdatePlayer(player);
						// The score box shows the new name only if it is currently present.
						ScoreFragment score = (ScoreFragment) findFragment("scoreUI");
						if (score != null)
							score.updatePlayerName(player.getPlayerName());
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	public void startLeaderboardScreen() {
		LevelsController lc = LevelsController.getInstance();
		StringBuilder text = new StringBuilder();
		// Only levels with a high score or a mastered count above zero get a row. The total line
		// is always appended, so a new player sees just the total.
		for (Level level : lc.getLevels()) {
			if (level.getLevelHighScore() > 0 || level.getMastered() > 0)
				text.append(getString(R.string.leaderboard_row, level.getNum(), level.getLevelHighScore(), level.getMastered())).append('\n');
		}
		text.append(getString(R.string.leaderboard_total, lc.countTotalScore()));
		new AlertDialog.Builder(this).setTitle(R.string.leaderboard_title).setMessage(text)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
