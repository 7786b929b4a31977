/*
 * Holds one game level as an ORMLite row keyed by a string id: its card values, type and mode,
 * unlock and achievement state, star count and scores. The string setters parse attribute text as
 * read from the level XML, while the typed setters serve code that already has the values. The
 * star and score setters carry the progress rules: a level becomes achieved on its first positive
 * star count, the stars gained are reported, and the best score is kept next to the last one.
 * getIconIntOfDrawable turns the stored icon code into a drawable resource id.
 */
package nl.zaltevo.divisiongame.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import nl.zaltevo.divisiongame.R;

@DatabaseTable
public class Level {

	public static final String ID = "_id";

	/**
	 * Assigned string primary key; nextLevel holds a value of this kind to point at another level.
	 */
	@DatabaseField(columnName = ID, id = true)
	private String id;

	/**
	 * Stored through Java serialization in a single column, not as separate rows.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private int[] cards;

	@DatabaseField
	private boolean achieved;

	@DatabaseField
	private String gametype = "default";

	@DatabaseField
	private String gamemode = "hinted";

	@DatabaseField
	private boolean unlocked;

	@DatabaseField
	private String icon;

	@DatabaseField
	private boolean shuffled;

	@DatabaseField
	private int amount = 0;

	@DatabaseField
	private int num;

	@DatabaseField
	private int max;

	@DatabaseField
	private String nextLevel;

	@DatabaseField
	private int resultId;

	@DatabaseField
	private int playCount;

	@DatabaseField
	private int levelHighScore;

	@DatabaseField
	private int levelLastScored;

	@DatabaseField
	private String achievementId;

	/**
	 * Star count; setMastered(int) only raises it, and it is lowered only through setMastered(int,
	 * boolean).
	 */
	@DatabaseField
	private int mastered = 0;

	@DatabaseField
	private int mPlayerId;

	/**
	 * Not a column, so it reads false after a level is loaded from the database. In this class
	 * only setMastered(int) sets it, and nothing resets it.
	 */
	private boolean justAchieved;

	/**
	 * icon starts as an empty string so that defineIcon can call equals on it; the empty code maps
	 * to the fallback board_label00.
	 */
	public Level() {
		super();
		gametype = "default";
		unlocked = false;
		icon = "";
	}

	public String getId() {
		return id;
	}

	public void setId(String _id) {
		id = _id;
	}

	public int getPlayerId() {
		return mPlayerId;
	}

	public void setPlayerId(int id) {
		mPlayerId = id;
	}

	/**
	 * A Level from the no-argument constructor is empty, and LevelsController.getLevelById returns
	 * such a Level when no level matches.
	 */
	public boolean isEmpty() {
		return id == null || id.length() == 0;
	}

	public String getNextLevel() {
		return nextLevel;
	}

	public void setNextLevel(String value) {
		nextLevel = value;
	}

	public void setShuffled(boolean set) {
		this.shuffled = set;
	}

	/**
	 * Only "yes", in any case, gives true; any other text gives false, and null throws
	 * NullPointerException.
	 */
	public void setShuffled(String set) {
		this.shuffled = set.equalsIgnoreCase("yes") ? true : false;
	}

	public boolean isShuffled() {
		return shuffled;
	}

	public boolean isAchieved() {
		return achieved;
	}

	public void setUnlocked(boolean set) {
		this.unlocked = set;
	}

	public void setUnlocked(String set) {
		this.unlocked = set.equalsIgnoreCase("yes") ? true : false;
	}

	public boolean isUnlocked() {
		return unlocked;
	}

	public int getIconIntOfDrawable() {
		return defineIcon(this.icon);
	}

	public void setIcon(String ic) {
		this.icon = ic;
	}

	public void setAmount(int value) {
		amount = value;
	}

	/**
	 * Null or empty text leaves the current value, which is 0 unless set before; other non-numeric
	 * text throws NumberFormatException.
	 */
	public void setAmount(String value) {
		if (value != null && value.length() > 0)
			amount = Integer.parseInt(value);
	}

	public int getAmount() {
		return amount;
	}

	public void setMaxCards(String value) {
		if (value != null && value.length() > 0)
			max = Integer.parseInt(value);
	}

	public int getMaxCards() {
		return max;
	}

	/**
	 * All whitespace is removed before splitting, so " 2, 4 ,6" gives [2, 4, 6]. An empty entry,
	 * as in "2,,4", throws NumberFormatException, while split drops trailing commas.
	 */
	public void setCards(String value) {
		String[] splits = value.replaceAll("\\s", "").split(",");
		int[] parsed = new int[splits.length];
		for (int i = 0; i < splits.length; i++)
			parsed[i] = Integer.parseInt(splits[i]);
		cards = parsed.clone();
	}

	public int[] getCards() {
		return cards;
	}

	/**
	 * Keeps the caller's array itself, so later changes to that array show through getCards.
	 */
	public void setCards(int[] cards) {
		this.cards = cards;
	}

	public int incPlayCount() {
		playCount++;
		return playCount;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	/**
	 * Throws NumberFormatException for text that is not an int.
	 */
	public void setNum(String num) {
		this.num = Integer.parseInt(num);
	}

	public String getGameType() {
		return gametype;
	}

	public void setGameType(String gametype) {
		this.gametype = gametype;
	}

	public String getGameMode() {
		return gamemode;
	}

	public void setGameMode(String gamemode) {
		this.gamemode = gamemode;
	}

	public int getMastered() {
		return mastered;
	}

	public boolean isNewlyAchieved() {
		return justAchieved;
	}

	/**
	 * The first call with a positive count marks the level achieved and newly achieved. Returns
	 * the stars gained: with 1 stored, passing 3 returns 2 and stores 3, and a later 2 returns 0
	 * and keeps 3.
	 */
	public int setMastered(int pMastered) {
		if (!achieved && pMastered > 0) {
			achieved = true;
			justAchieved = true;
		}
		if (pMastered > mastered) {
			int gained = pMastered - mastered;
			mastered = pMastered;
			return gained;
		} else {
			return 0;
		}
	}

	/**
	 * With always true the count is written even when it is lower, which is how stars are taken
	 * away; achieved is left as it is.
	 */
	public boolean setMastered(int pMastered, boolean always) {
		if (always || pMastered > this.mastered) {
			this.mastered = pMastered;
			return true;
		} else
			return false;
	}

	public int getResultId() {
		return resultId;
	}

	public void setResultId(int resultId) {
		this.resultId = resultId;
	}

	public int getLevelHighScore() {
		return levelHighScore;
	}

	/**
	 * Always records the score as the last score; the high score moves only on a strictly higher
	 * value, so an equal score returns false.
	 */
	public boolean setLevelHighScore(int score) {
		setLevelLastScored(score);
		if (score > levelHighScore) {
			levelHighScore = score;
			return true;
		} else
			return false;
	}

	public int getLevelLastScored() {
		return levelLastScored;
	}

	public void setLevelLastScored(int levelLastScored) {
		this.levelLastScored = levelLastScored;
	}

	public void setAchievementId(String value) {
		achievementId = value;
	}

	public String getAchievementId() {
		return achievementId;
	}

	/**
	 * Unknown codes fall through to board_label00, the same result as "q"; a null code throws
	 * NullPointerException.
	 */
	private int defineIcon(String ic) {
		int iconRes = R.drawable.board_label00;
		if (ic.equals("q") || ic.equals("question")) {
			iconRes = R.drawable.board_label00;
		} else if (ic.equals("1")) {
			iconRes = R.drawable.board_label01;
		} else if (ic.equals("2")) {
			iconRes = R.drawable.board_label02;
		} else if (ic.equals("3")) {
			iconRes = R.drawable.board_label03;
		} else if (ic.equals("4")) {
			iconRes = R.drawable.board_label04;
		} else if (ic.equals("5")) {
			iconRes = R.drawable.board_label05;
		} else if (ic.equals("6")) {
			iconRes = R.drawable.board_label06;
		} else if (ic.equals("7")) {
			iconRes = R.drawable.board_label07;
		} else if (ic.equals("8")) {
			iconRes = R.drawable.board_label08;
		} else if (ic.equals("9")) {
			iconRes = R.drawable.board_label09;
		} else if (ic.equals("10")) {
			iconRes = R.drawable.board_label10;
		} else if (ic.equals("1510")) {
			iconRes = R.drawable.board_label11;
		} else if (ic.equals("248")) {
			iconRes = R.drawable.board_label12;
		} else if (ic.equals("369")) {
			iconRes = R.drawable.board_label13;
		} else if (ic.equals("s") || ic.equals("snake")) {
			iconRes = R.drawable.board_label16;
		} else if (ic.equals("c") || ic.equals("corrections")) {
			iconRes = R.drawable.board_label17;
		}
		return iconRes;
	}

}
