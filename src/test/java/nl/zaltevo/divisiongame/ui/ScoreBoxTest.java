/*
 * Sets up a game in which levels 1 and 2 are each mastered with 3 stars and scored at 40, then
 * drives the three parts of the score box. The star count starts the snake shop activity, which
 * the test builds from the captured intent and uses to preview and buy items. The player name
 * opens a rename dialog, and the score opens a list of played levels. Every test releases the
 * shared database afterwards.
 */
package nl.zaltevo.divisiongame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import nl.zaltevo.divisiongame.R;
import nl.zaltevo.divisiongame.db.DatabaseManager;
import nl.zaltevo.divisiongame.model.GameItem;
import nl.zaltevo.divisiongame.model.Level;
import nl.zaltevo.divisiongame.model.LevelsController;

/**
 * Jobs 12 and 15: the score box's star count opens the snake shop, its name and score open plain
 * dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreBoxTest {

	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		app = AppDriver.start();
		// Stars and points as if levels 1 and 2 were played.
		for (String id : new String[] {"level1", "level2"}) {
			Level level = LevelsController.getInstance().getLevelById(id);
			level.setUnlocked(true);
			level.setMastered(3);
			level.setLevelHighScore(40);
			DatabaseManager.getInstance().createOrUpdateLevel(level);
		}
		// The levels change after the box was first filled, so it has to be refreshed before the
		// tests read it.
		app.activity.updateScoreBox();
	}

	@After
	public void tearDown() {
		DatabaseManager.release();
	}

	@Test
	public void starCountOpensTheShopWherePreviewsShowAndStarsBuyItems() {
		// The star count is 3 + 3 from the two mastered levels.
		assertEquals("6", app.text("scoreUI", R.id.tvStarCount));
		app.click("scoreUI", R.id.tvStarCount);
		// Robolectric only records the started intent and does not launch it, so the shop is built
		// by hand from that intent below.
		Intent intent = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(CustomiseSnakeActivity.class.getName(), intent.getComponent().getClassName());
		// The main activity is paused and stopped, as it would be when another activity covers it.
		app.controller.pause().stop();
		ActivityController<CustomiseSnakeActivity> shop = Robolectric.buildActivity(CustomiseSnakeActivity.class, intent).setup();
		View shopView = shop.get().getWindow().getDecorView();
		ImageView hat = (ImageView) shopView.findViewById(R.id.imgCustomHat);

		// Glasses cost 15 of the 6 stars: a preview for 5 s, no buy.
		clickRow(shopView, "Glasses");
		assertTrue(hat.getDrawable() != null);
		assertTrue(!shopView.findViewById(R.id.btn_select).isEnabled());
		// 5100 ms is just past the 5 s preview, so the hat image has been cleared by then.
		app.idle(5100);
		assertNull(hat.getDrawable());

		// Speed control costs 5: bought, shown on the profile, stars taken from the levels.
		clickRow(shopView, "Speed control");
		assertTrue(shopView.findViewById(R.id.btn_select).performClick());
		app.idle(100);
		assertTrue(DatabaseManager.getInstance().getPlayer().isGameItemAcquired(GameItem.SPEEDCONTROL));
		assertEquals(View.VISIBLE, shopView.findViewById(R.id.layExtras).getVisibility());
		// 6 stars minus the price of 5 leaves 1.
		assertEquals(1, LevelsController.getInstance().getStarCount());
		// A later preview's end keeps the bought item's line on the profile.
		clickRow(shopView, "Glasses");
		app.idle(5100);
		assertEquals(2, ((ViewGroup) shopView.findViewById(R.id.layExtras)).getChildCount());

		// Closing the shop releases the database; the main screen opens it again.
		shop.get().doFinish();
		// The main activity comes back before the shop is destroyed, in the same order as Android
		// when a finishing activity returns to the one below it.
		app.controller.restart().start().resume();
		shop.pause().stop().destroy();
		// The count is read again after the database reopens, and the bought item's cost stays
		// spent.
		assertEquals("1", app.text("scoreUI", R.id.tvStarCount));
	}

	/**
	 * Finds the shop row whose label matches the name, clicks its layout, and runs 100 ms of
	 * posted work. It fails with an AssertionError when no row matches.
	 */
	private void clickRow(View shopView, String name) {
		ListView list = (ListView) shopView.findViewById(android.R.id.list);
		// A ListView has row children only after it is measured and laid out. The 2000 px height
		// leaves room for every row to be created.
		list.measure(0, 0);
		list.layout(0, 0, 320, 2000);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (((TextView) row.findViewById(R.id.label)).getText().toString().equals(name)) {
				row.findViewById(R.id.layout).performClick();
				app.idle(100);
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	@Test
	public void playerNameOpensADialogThatRenamesThePlayer() {
		app.click("scoreUI", R.id.tvCurrentPlayer);
		// Only the latest dialog is examined, and its custom view is cast to the EditText that
		// holds the name.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText name = (EditText) shadowOf(dialog).getView();
		name.setText("Ada");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.idle(100);
		assertEquals("Ada", DatabaseManager.getInstance().getPlayer().getPlayerName());
		assertEquals("Ada", app.text("scoreUI", R.id.tvCurrentPlayer));
	}

	@Test
	public void scoreOpensTheListOfPlayedLevels() {
		// 40 + 40 from the two levels set up above.
		assertEquals("Score: 80", app.text("scoreUI", R.id.tvCurrentScore));
		app.click("scoreUI", R.id.tvCurrentScore);
		String text = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertEquals("Level 1: 40 points, 3 stars\nLevel 2: 40 points, 3 stars\nTotal score: 80", text);
	}
}
