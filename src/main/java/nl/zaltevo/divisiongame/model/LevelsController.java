/*
 * Keeps one shared in-memory list of levels and the rules that act on it. The list is read from
 * DatabaseManager. Only when that read yields nothing is the list parsed from an XML resource and
 * written back row by row, so the XML seeds the database once. Lookups and the star and score
 * totals work on the cached list, while the progress methods change Level objects in that list and
 * save each changed one through DatabaseManager. Call loadLevelsIfNeeded or loadLevels before the
 * rest; until then most methods see a null list and return their empty-case values.
 */
package nl.zaltevo.divisiongame.model;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nl.zaltevo.divisiongame.db.DatabaseManager;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LevelsController {

	/**
	 * Created lazily by getInstance and shared by every caller.
	 */
	private static LevelsController instance;

	/**
	 * Holds the same Level objects that getLevelById and getLevels hand out, so changes made by
	 * callers show up here.
	 */
	private List<Level> mLevelList;

	private boolean success;

	public static LevelsController getInstance() {
		if (instance == null) {
			instance = new LevelsController();
		}
		return instance;
	}

	public boolean isLevelsLoaded() {
		return mLevelList != null && mLevelList.size() > 0;
	}

	/**
	 * Reads the database list first; loadLevels reads it again and falls back to the XML only if
	 * it is still empty.
	 */
	public void loadLevelsIfNeeded(Context context, int xml) {
		mLevelList = DatabaseManager.getInstance(context).getLevelList();
		if (!isLevelsLoaded()) {
			loadLevels(context, xml);
		}
	}

	/**
	 * Fills the list from the database. If that is empty, parses the XML and saves each parsed
	 * level, so a later call finds them in the database.
	 */
	public void loadLevels(Context context, int xml) {
		mLevelList = DatabaseManager.getInstance(context).getLevelList();
		if ((mLevelList == null || mLevelList.size() == 0)) {
			if (loadLevelsFromXml(context, xml)) {
				for (int i = 0; i < mLevelList.size(); i++) {
					DatabaseManager.getInstance().createOrUpdateLevel(
							mLevelList.get(i));
				}
			}
		}
	}

	/**
	 * Matches ids ignoring case. When nothing matches, or the list is null, returns a new Level
	 * whose isEmpty is true and which is not part of the list.
	 */
	public Level getLevelById(String id) {
		if (mLevelList != null) {
			for (Level lvl : mLevelList)
				if (lvl.getId().equalsIgnoreCase(id))
					return lvl;
		}
		return new Level();
	}

	public boolean isSuccess() {
		return success;
	}

	public List<Level> getLevels() {
		return mLevelList;
	}

	/**
	 * Levels of type "finale" are skipped, and every other level must be unlocked. Returns true
	 * when the list is null.
	 */
	public boolean isAllLevelsCompleted() {
		if (mLevelList != null) {
			for (Level lvl : mLevelList) {
				if (!lvl.isUnlocked() && !lvl.getGameType().equals("finale"))
					return false;
			}
		}
		return true;
	}

	/**
	 * Sums the mastered counts of all levels; returns 0 when the list is null.
	 */
	public int getStarCount() {
		int starCount = 0;
		if (mLevelList != null) {
			for (Level lvl : mLevelList)
				starCount = starCount + lvl.getMastered();
		}
		return starCount;
	}

	/**
	 * Returns true once the XML is parsed; the finally block closes the parser on every path.
	 */
	private boolean loadLevelsFromXml(Context context, int xml) {
		XmlResourceParser xpp = null;
		try {
			xpp = context.getResources().getXml(xml);
			mLevelList = getLevelListFromXML(context, xpp);
			return true;
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (xpp != null)
				xpp.close();
		}
		Log.v("xml", String.valueOf(mLevelList.size()));
		return false;
	}

	/**
	 * Unlocks the level named by the played level's next id when unlock is true, then saves both
	 * levels either way. Returns null only when the list is null; an unmatched next id gives an
	 * empty Level.
	 */
	public Level setLevelAchieved(String levelId, boolean unlock) {
		Level levelNext = null;
		if (mLevelList != null) {
			Level justPlayedLevel = getLevelById(levelId);
			levelNext = getLevelById(justPlayedLevel.getNextLevel());
			if (unlock)
				levelNext.setUnlocked(true);
			DatabaseManager.getInstance().createOrUpdateLevel(justPlayedLevel);
			DatabaseManager.getInstance().createOrUpdateLevel(levelNext);
		}
		return levelNext;
	}

	public int setAchievementProgress(int newStars) {
		return 0;
	}

	public void setAchievementGameItem(GameItem gameitem) {
	}

	public void syncToScoreLoop() {
	}

	/**
	 * Sums each level's high score; -1 marks a list that was never loaded, distinct from a real
	 * total of 0.
	 */
	public int countTotalScore() {
		int score = 0;
		if (mLevelList == null) {
			score = -1;
		} else {
			for (int i = 0; i < mLevelList.size(); i++) {
				score = score + mLevelList.get(i).getLevelHighScore();
			}
		}
		return score;
	}

	// Takes away one star per step, preferring levels with the most stars.
	public int substractScore(int amount) {
		if (mLevelList == null) {
			return -1;
		}
		// Each step takes one star from a 3-star level, or else a 2-star one, or else a 1-star
		// one; a step that finds none removes nothing. Example: unlocked levels with 3 and 1 stars
		// and an amount of 2 end at 1 and 1, because the second step finds the first level at 2.
		for (int i = 0; i < amount; i++) {
			if (removeStarFromLevelWith(3)) {
			} else if (removeStarFromLevelWith(2)) {
			} else {
				removeStarFromLevelWith(1);
			}
		}
		// The result is the sum of high scores, not of stars.
		return countTotalScore();
	}

	// Removes one star from the last unlocked level that has exactly
	// starsCondition stars.
	private boolean removeStarFromLevelWith(int starsCondition) {
		boolean found = true;
		// Scans from the end of the list, so later levels lose stars first; locked levels are left
		// alone.
		for (int i = mLevelList.size() - 1; i >= 0; i--) {
			Level lv = mLevelList.get(i);
			if (lv.isUnlocked()) {
				if (lv.getMastered() == starsCondition) {
					// Uses the forced setter because the count is being lowered, then saves the
					// level at once.
					lv.setMastered(starsCondition - 1, true);
					DatabaseManager.getInstance().createOrUpdateLevel(lv);
					Log.v("stars", " substracted from" + lv.getId());
					return found;
				}
			}
		}
		found = false;
		return found;
	}

	private List<Level> getLevelListFromXML(Context context,
			XmlResourceParser xpp) throws XmlPullParserException, IOException {
		Level level = new Level();
		List<Level> levelList = new ArrayList<Level>();
		// Steps past the start of the document before reading event types.
		xpp.next();
		String elementId = null;
		for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp
				.next()) {
			if (eventType == XmlPullParser.START_TAG) {
				String tagName = xpp.getName();
				// A new id closes the previous level and adds it to the list. When consecutive
				// Level tags share an id (ignoring case), only the last one's attributes are kept.
				if (tagName.equalsIgnoreCase("Level")) {
					String id = xpp.getIdAttribute();
					if (elementId != null && !elementId.equalsIgnoreCase(id))
						levelList.add(level);
					elementId = id;
					level = retrieveLevelAttributes(xpp);

					level.setId(id);
				} else if (tagName.equalsIgnoreCase("super")) {
					level.setUnlocked(true);
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				Log.v("endtag", "");
			}
		}
		// Adds the level that is still open when the document ends.
		if (level != null)
			levelList.add(level);
		return levelList;
	}

	/**
	 * Builds a fresh Level from the current tag's attributes; the caller sets the id.
	 */
	private Level retrieveLevelAttributes(XmlResourceParser xpp) {
		Level level = new Level();
		int cnt = xpp.getAttributeCount();
		for (int attIndex = 0; attIndex < cnt; attIndex++) {
			String attName = xpp.getAttributeName(attIndex);
			String attValue = xpp.getAttributeValue(attIndex);
			// Empty values are skipped, so the Level keeps its defaults, such as gametype
			// "default". Only "cards" is matched with case; other names ignore case, and unknown
			// names are ignored.
			if (attValue != null && attValue.length() > 0) {
				if (attName.equals("cards")) {
					level.setCards(attValue);
				} else if (attName.equalsIgnoreCase("number")) {
					level.setNum(attValue);
				} else if (attName.equalsIgnoreCase("amount")) {
					level.setAmount(attValue);
				} else if (attName.equalsIgnoreCase("max")) {
					level.setMaxCards(attValue);
				} else if (attName.equalsIgnoreCase("shuffled")) {
					level.setShuffled(attValue);
				} else if (attName.equalsIgnoreCase("unlocked")) {
					level.setUnlocked(attValue);
				} else if (attName.equalsIgnoreCase("next")) {
					level.setNextLevel(attValue);
				} else if (attName.equalsIgnoreCase("type")) {
					level.setGameType(attValue);
				} else if (attName.equalsIgnoreCase("mode")) {
					level.setGameMode(attValue);
				} else if (attName.equalsIgnoreCase("icon")) {
					level.setIcon(attValue);
				} else if (attName.equalsIgnoreCase("achievement")) {
					level.setAchievementId(attValue);
				}
			}
		}
		return level;
	}

}
