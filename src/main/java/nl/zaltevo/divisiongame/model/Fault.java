/*
 * Records one player's mistakes on one card item as a database row: when they first and last
 * occurred, how many attempts there were, whether the fault has been corrected, and every answer
 * given. The answer list is stored as a single serialized int array that addAnswer grows by one
 * element per call. incAttempts updates the count and the last-attempt time together.
 */
package nl.zaltevo.divisiongame.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

/**
 * Fault of a player on a card item
 */
public class Fault {
    public final static String ID = "_id";
    public final static String FAULT = "fault";// card item id
    public final static String PLAYER = "player";
    public final static String FIRST_DATETIME = "firsttime";
    public final static String LAST_DATETIME = "lasttime";
    public final static String ATTEMPTS = "attempts";
    public final static String ISCORRECTED = "iscorrected";

    /**
     * The database assigns this id when the row is created, so it stays 0 until then, which
     * isEmpty relies on.
     */
    @DatabaseField(columnName = ID, generatedId = true)
    private int mId;

    @DatabaseField(columnName = FAULT)
    private String mCardItemId;
    @DatabaseField(columnName = PLAYER)
    private int mPlayerId;

    @DatabaseField(columnName = FIRST_DATETIME)
    private Date mFirstAttempt;
    @DatabaseField(columnName = LAST_DATETIME)
    private Date mLastAttempt;
    @DatabaseField(columnName = ATTEMPTS)
    private int mAttempts = 0;
    @DatabaseField(columnName = ISCORRECTED)
    private boolean mCorrected = false;

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private int[] mAnswers;

    public Fault() {
    }

    public Fault(String cardItemId, int pPlayerId) {
        init(cardItemId,pPlayerId);
    }

    /**
     * Both timestamps share a single Date, so a new fault starts with its first and last attempt
     * at the same instant.
     */
    private void init(String cardItemId, int pPlayerId) {
        mCardItemId = cardItemId;
        mPlayerId = pPlayerId;

        final Date now = new Date();
        mFirstAttempt = now;
        mLastAttempt = now;
        mAttempts = 0;
        mCorrected = false;
    }

    public void setId(int pId) {
        mId = pId;
    }

    public int getId() {
        return mId;
    }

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

    public int getAttempts() {
        return mAttempts;
    }

    public void setAttempts(int mAttempts) {
        this.mAttempts = mAttempts;
    }

    /**
     * Also moves the last-attempt time to now, so callers do not set it separately.
     */
    public void incAttempts() {
        mAttempts++;
        mLastAttempt=new Date();
    }

    public boolean isCorrected() {
        return mCorrected;
    }

    public void setCorrected(boolean pCorrected) {
        this.mCorrected = pCorrected;
    }

    public int[] getAnswers() {
        return mAnswers;
    }

    public void setAnswers(int[] mAnswers) {
        this.mAnswers = mAnswers;
    }

    /**
     * Add new answer
     * @param pAnswer answer to append
     * @return answers count
     */
    public int addAnswer(int pAnswer) {
        // The first answer creates a one-element array. Later ones copy into an array one element
        // longer, so three calls leave length 3 and return 3.
        if(mAnswers==null) {
            mAnswers = new int[1];
            mAnswers[0] = pAnswer;
        } else {
            int l = mAnswers.length;
            int[] in = new int[l+1];
            for (int i = 0; i < l; i++) {
                in[i] = mAnswers[i];
            }
            in[l]=pAnswer;
            setAnswers(in);
        }
        return mAnswers.length;
    }
}
