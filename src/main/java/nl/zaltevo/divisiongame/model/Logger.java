/*
 * Keeps per-player answer statistics for one card item, mapped to named database columns through
 * ORMLite field annotations. A record starts in the two-argument constructor, which stamps both
 * attempt times with the current moment and zeroes the counters. Each answer then goes through
 * update(), which bumps one counter, adds the elapsed time and refreshes the last-attempt time.
 * getCountTotal() and getMeanTimed() derive their values from those counters.
 */
package nl.zaltevo.divisiongame.model;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class Logger {

	public static final String ID = "_id";
    public static final String PLAYER = "player";
    public static final String FAULT = "fault";
    public static final String FIRST_DATETIME = "firsttime";
    public static final String LAST_DATETIME = "lasttime";
    public static final String COUNT_CORRECT = "count_correct";
    public static final String COUNT_FAULT = "count_fault";
    public static final String TIMED = "timed";
    public static final String ISCORRECTED = "iscorrected";

	@DatabaseField(generatedId = true, columnName = ID)
	private int mId;

	@DatabaseField(columnName = PLAYER)
	private int mPlayerId;

	@DatabaseField(columnName = FAULT)
	private String mCardItemId;

	@DatabaseField(columnName = FIRST_DATETIME)
	private Date mFirstAttempt;

	@DatabaseField(columnName = LAST_DATETIME)
	private Date mLastAttempt;

    @DatabaseField(columnName = COUNT_CORRECT)
    private int mCountCorrect;

    @DatabaseField(columnName = COUNT_FAULT)
    private int mCountFault;

	/** Total answer time, use getMeanTimed() to read the average time */
    @DatabaseField(columnName = TIMED)
    private long mTimed;

	/**
	 * Needed by ORMLite to build instances when reading rows; it leaves every field at its Java
	 * default.
	 */
	public Logger() {
	}

	public Logger(String cardItemId, int playerId) {
		init(cardItemId, playerId);
	}

	private void init(String cardItemId, int playerId) {

		mCardItemId = cardItemId;
        mPlayerId = playerId;
        // Both dates share one Date instance until update() replaces mLastAttempt with a fresh
        // one.
        mFirstAttempt = mLastAttempt = new Date();
        mCountCorrect = mCountFault = 0;
        mTimed = 0;
	}

	public void setId(int mId) {
		this.mId = mId;
	}

	public int getId() {
		return mId;
	}

	/**
	 * The id is 0 until the generated id is assigned on insert or set through setId, so 0 marks a
	 * record not yet stored.
	 */
	public boolean isEmpty() {
		return mId == 0;
	}

    public int getPlayerId() {
        return mPlayerId;
    }

    public void setPlayerId(int mPlayerId) {
        this.mPlayerId = mPlayerId;
    }

    public String getCardItemId() {
        return mCardItemId;
    }

    public void setCardItemId(String mCardItemId) {
        this.mCardItemId = mCardItemId;
    }

    public Date getFirstAttempt() {
        return mFirstAttempt;
    }

    public void setFirstAttempt(Date mFirstAttempt) {
        this.mFirstAttempt = mFirstAttempt;
    }

    public Date getLastAttempt() {
        return mLastAttempt;
    }

    public void setLastAttempt(Date mLastAttempt) {
        this.mLastAttempt = mLastAttempt;
    }

	public int getCountCorrect() {
        return mCountCorrect;
    }
    public int getCountFault() {
        return mCountFault;
    }
    public int getCountTotal() {
        return mCountCorrect + mCountFault;
    }

    /**
     * A true flag counts as correct and false as a fault. The return value is the new total, so a
     * record at 2 correct and 1 fault returns 4 after one more answer.
     */
    public int update ( boolean first, long dt) {
        if (first) {
            mCountCorrect++;
        } else {
            mCountFault++;
        }
        mTimed += dt;
        mLastAttempt = new Date();

        return getCountTotal();
    }

    public long getMeanTimed() {
        // The zero check avoids dividing by zero on a new record. Integer division truncates: a
        // total of 10000 over 3 answers gives 3333.
        return getCountTotal() == 0 ? 0 : mTimed/getCountTotal();
    }
}
