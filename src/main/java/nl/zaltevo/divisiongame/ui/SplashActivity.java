/*
 * Runs the start-up work through doAsync: database, cards, levels from XML, a default player when
 * none exists, and sounds. It then shows the menu and the score box. isDatabaseInitialised stays
 * false until that callback runs, and subclasses check it before touching data. The menu and
 * settings share menuContainer, so settings replace the menu and onBackButton puts the menu back.
 */
package nl.zaltevo.divisiongame.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.andengine.util.call.Callable;
import org.andengine.util.call.Callback;

import nl.zaltevo.divisiongame.R;
import nl.zaltevo.divisiongame.core.SoundManager;
import nl.zaltevo.divisiongame.db.DatabaseManager;
import nl.zaltevo.divisiongame.model.LevelsController;
import nl.zaltevo.divisiongame.model.Player;

/**
 * Start of the app: fills the database, cards, levels, player and sounds in the background, then
 * shows the menu and the score box. Settings sit behind the menu.
 */
public abstract class SplashActivity extends BaseFragmentActivity implements MenuFragment.CallBack, SettingsFragment.CallBack {

	/**
	 * Set only in the start-up callback, from the result of call.
	 */
	public boolean isDatabaseInitialised = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Only a fresh start runs the task. After recreation the fragment manager brings back the
		// saved fragments.
		if (savedInstanceState == null)
			startInitTask();
	}

	/**
	 * Callbacks are set here, so fragments restored by the fragment manager get them too.
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (fragment instanceof MenuFragment)
			((MenuFragment) fragment).setCallBack(this);
		else if (fragment instanceof SettingsFragment)
			((SettingsFragment) fragment).setCallBack(this);
	}

	public void startInitTask() {
		doAsync(R.string.init_title, R.string.init_message, new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				Context ctx = getApplicationContext();
				// The database must exist before cards and the player are read. Levels are loaded
				// before the callback, so the score box's total can be counted.
				DatabaseManager.init(ctx);
				DatabaseManager.getInstance().populateDBwithCards();
				LevelsController.getInstance().loadLevels(ctx, R.xml.levels);
				Player player = DatabaseManager.getInstance().getPlayer();
				// On first run the empty player gets the default name and is stored, so the score
				// box has a name to show.
				if (player.isEmpty()) {
					player.setPlayerName(ctx.getString(R.string.default_player_name));
					DatabaseManager.getInstance().createOrUpdatePlayer(player);
				}
				SoundManager.initSounds(ctx);
				return true;
			}
		}, new Callback<Boolean>() {
			@Override
			public void onCallback(Boolean done) {
				isDatabaseInitialised = done;
				showMenu();
				showScoreBox();
			}
		});
	}

	protected void showMenu() {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menuContainer, new MenuFragment(), "menuUI").commit();
	}

	protected void showScoreBox() {
		Bundle args = new Bundle();
		args.putString(ScoreFragment.PLAYERNAME, DatabaseManager.getInstance(this).getPlayer().getPlayerName());
		args.putInt(ScoreFragment.SCORE, LevelsController.getInstance().countTotalScore());
		ScoreFragment score = new ScoreFragment();
		score.setArguments(args);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.scoreContainer, score, "scoreUI").commitNow();
		score.updateStarCount(LevelsController.getInstance().getStarCount());
	}

	/**
	 * Puts the totals back into the score box, after a game or a change elsewhere.
	 */
	protected void updateScoreBox() {
		ScoreFragment score = (ScoreFragment) findFragment("scoreUI");
		if (score != null) {
			score.updateScore(LevelsController.getInstance().countTotalScore(), 0);
			score.updateStarCount(LevelsController.getInstance().getStarCount());
		}
	}

	/**
	 * Null when no fragment has the tag.
	 */
	protected Fragment findFragment(String tag) {
		return getSupportFragmentManager().findFragmentByTag(tag);
	}

	@Override
	public void onSettingsButton() {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menuContainer, new SettingsFragment(), "settingsUI").commit();
	}

	@Override
	public void onBackButton() {
		showMenu();
	}
}
