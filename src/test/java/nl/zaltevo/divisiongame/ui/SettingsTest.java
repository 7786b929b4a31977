/*
 * Opens the settings from the menu before each test. One test flips the first two switches and
 * checks that Back stores them in the preferences file. The other stores a high score, confirms
 * the clear-data dialog, waits for the database to be set up again, and checks that the level is
 * back to zero and the menu returns.
 */
package nl.zaltevo.divisiongame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import nl.zaltevo.divisiongame.R;
import nl.zaltevo.divisiongame.db.DatabaseManager;
import nl.zaltevo.divisiongame.model.Level;
import nl.zaltevo.divisiongame.model.LevelsController;

/**
 * Jobs 2 and 3: the settings behind the menu, and clearing all data.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		app = AppDriver.start();
		app.click("menuUI", R.id.btnSettings);
	}

	@After
	public void tearDown() {
		DatabaseManager.release();
	}

	@Test
	public void switchesShowTheirStateAndBackSavesThem() {
		// Both switches start selected on a fresh install.
		assertTrue(app.view("settingsUI", R.id.switch1).isSelected());
		assertTrue(app.view("settingsUI", R.id.switch2).isSelected());
		// Commercials can only be switched in the paid version.
		assertFalse(app.view("settingsUI", R.id.switch3).isEnabled());

		app.click("settingsUI", R.id.switch1);
		app.click("settingsUI", R.id.switch2);
		assertFalse(app.view("settingsUI", R.id.switch1).isSelected());
		app.click("settingsUI", R.id.btnBack);

		SharedPreferences prefs = app.activity.getSharedPreferences("DivisionsGamePrefsFile", Context.MODE_PRIVATE);
		// The default given to getBoolean is true, so a false result can only come from a stored
		// value.
		assertFalse(prefs.getBoolean("soundSetting", true));
		assertFalse(prefs.getBoolean("flingvstouch", true));
		assertEquals(1, prefs.getInt("helponbonus", 0));
		assertNotNull(app.fragment("menuUI"));
	}

	@Test
	public void clearDataEmptiesTheTablesAndStartsAgain() throws Exception {
		Level level1 = LevelsController.getInstance().getLevelById("level1");
		level1.setLevelHighScore(50);
		// The score is stored in the database so that clearing it can be seen to reset it.
		DatabaseManager.getInstance().createOrUpdateLevel(level1);

		app.click("settingsUI", R.id.clear);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.idle(400);
		assertEquals("All data cleared", ShadowToast.getTextOfLatestToast());
		// The database is set up again off the main thread, so the test polls for up to 500 × 20
		// ms, about 10 s of real time, and runs the main looper between checks.
		for (int i = 0; i < 500 && !app.activity.isDatabaseInitialised; i++) {
			Thread.sleep(20);
			app.idle(10);
		}
		assertTrue(app.activity.isDatabaseInitialised);
		// The score reads 0 where 50 was stored before the clear.
		assertEquals(0, LevelsController.getInstance().getLevelById("level1").getLevelHighScore());
		assertEquals(27, DatabaseManager.getInstance().getLevelList().size());
		assertTrue(DatabaseManager.getInstance().getPlayer().getId() > 0);
		app.idle(2500);
		assertTrue(app.view("menuUI", R.id.button_start_game).isShown());
	}
}
