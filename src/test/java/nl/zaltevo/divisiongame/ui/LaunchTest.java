/*
 * Starts the app through AppDriver and checks the data that the first start writes: a non-empty
 * card list for each table from 1 to 12, 27 levels of which level1 is unlocked and level2 is not,
 * and a stored player whose name starts with "unk". It then checks that the menu and score box
 * show on screen. Last, it prints every shown text and writes a screenshot of the window.
 */
package nl.zaltevo.divisiongame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import nl.zaltevo.divisiongame.R;
import nl.zaltevo.divisiongame.db.DatabaseManager;
import nl.zaltevo.divisiongame.model.LevelsController;
import nl.zaltevo.divisiongame.model.Player;

/**
 * Job 1, and the README's start command: the launcher opens, fills the database and shows the
 * menu and the score box. Prints the texts on screen and writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

	@After
	public void tearDown() {
		// DatabaseManager is a shared singleton that lives across tests, so each test lets go of
		// it when it ends.
		DatabaseManager.release();
	}

	@Test
	public void startFillsTheDatabaseAndShowsTheMenu() throws Exception {
		AppDriver app = AppDriver.start();

		DatabaseManager db = DatabaseManager.getInstance();
		// Both ends are included, so all twelve tables are checked.
		for (int table = 1; table <= 12; table++)
			assertFalse("card list " + table, db.getSetsFromCardList(table).isEmpty());
		assertEquals(27, LevelsController.getInstance().getLevels().size());
		assertTrue(LevelsController.getInstance().getLevelById("level1").isUnlocked());
		assertFalse(LevelsController.getInstance().getLevelById("level2").isUnlocked());
		Player player = db.getPlayer();
		assertTrue(player.getId() > 0);
		assertTrue(player.getPlayerName().startsWith("unk"));

		assertTrue(app.view("menuUI", R.id.button_start_game).isShown());
		assertTrue(app.view("menuUI", R.id.layout_logo).isShown());
		assertTrue(app.view("menuUI", R.id.btnSettings).isShown());
		assertEquals(player.getPlayerName(), app.text("scoreUI", R.id.tvCurrentPlayer));
		// No level has stars yet on a first start, so the count reads "0".
		assertEquals("0", app.text("scoreUI", R.id.tvStarCount));
		// Nothing scored yet: the score box stays hidden.
		assertEquals(View.INVISIBLE, app.fragment("scoreUI").getView().getVisibility());

		View screen = app.activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(screen, texts);
		System.out.println("Texts on screen:" + texts);
		// The bitmap takes the decor view's size. The class's NATIVE graphics mode lets
		// Robolectric draw real pixels into it.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The path is relative to the working directory. FileOutputStream throws if the target
		// folder does not exist.
		File png = new File("target/start-screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png);
	}

	/**
	 * Walks the tree depth first and appends each non-empty text on its own indented line. A view
	 * that is not shown is skipped together with everything under it. For example, a hidden layout
	 * that holds a TextView reading "Start" adds nothing.
	 */
	private static void collectTexts(View view, StringBuilder texts) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.append("\n  ").append(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
	}
}
