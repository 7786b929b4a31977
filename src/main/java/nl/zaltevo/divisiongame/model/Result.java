/*
 * Describes the outcome of one played round: counts, time, score, bonus, stars, game mode and a
 * few display strings. Annotated fields are persisted through ORMLite. The result message, new
 * achievement and last played level are not annotated and only travel through a Bundle.
 * getBundle() writes a Bundle that the Bundle constructor reads back with the same keys, which is
 * how a result passes between screens. makeResultMessage and defineMastered turn the counts into a
 * feedback string and a 0–3 mastery grade.
 */
package nl.zaltevo.divisiongame.model;

import android.content.Context;
import android.os.Bundle;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import nl.zaltevo.divisiongame.R;

@DatabaseTable
public class Result {
	
	public static final String ID = "_id";

    @DatabaseField(columnName = ID, generatedId = true)
	private int mId;

    @DatabaseField
	private int mPlayerId;

    @DatabaseField
	private int mCurrentScore;

    @DatabaseField
	private int mPlayed;

    @DatabaseField
	private int mCorrect;

    @DatabaseField
	private int mFault;
	
    @DatabaseField
	private int mTimed;
	
    @DatabaseField
	private int mBonus;
	/**
	 * Not a database column, so it is only filled by makeResultMessage or by a Bundle.
	 */
	private String mResultMessage;

    @DatabaseField
	private int mTotalLevelScore;

    @DatabaseField
	private int mGameMode;

    @DatabaseField
	private int mEarnedStars;
	private String mNewAchievement;
	private String mLevelJustPlayed;

    @DatabaseField
	private boolean mIsCorrections;

    public Result(){
	}


    /**
     * Key names must match those written in getBundle. Missing keys fall back to 0, false or null,
     * except the player id, which defaults to 1. A null Bundle leaves every field at its default.
     */
    public Result(Bundle data) {
        if (data != null) {
            mCurrentScore = data.getInt("currentscore", 0);
            mId = data.getInt("resultid", 0);
            mPlayed = data.getInt("played", 0);
            mCorrect = data.getInt("correct", 0);
            mFault = data.getInt("fault", 0);
            mTimed = data.getInt("timed", 0);
            mBonus = data.getInt("bonus", 0);
            mResultMessage = data.getString("resultmessage");
            mTotalLevelScore = data.getInt("totallevelscore", 0);
            mGameMode = data.getInt("gamemode", 0);
            mEarnedStars = data.getInt("earnedstars", 0);
            mNewAchievement = data.getString("newachievement");
            mLevelJustPlayed = data.getString("leveljustplayed");
            mIsCorrections = data.getBoolean("corrections", false);

            setPlayerId(data.getInt("playerid", 1));
        }
    }

	public void setId(int mId) {
		this.mId = mId;
	}

	public int getId() {
		return mId;
	}

    public int getCurrentScore() {
        return mCurrentScore;
    }

    public void setCurrentScore(int mCurrentScore) {
        this.mCurrentScore = mCurrentScore;
    }

    public int getEarnedStars() {
        return mEarnedStars;
    }

    public void setEarnedStars(int stars) {
        mEarnedStars = stars;
    }

    public int getPlayed() {
        return mPlayed;
    }

    public void setPlayed(int mPlayed) {
        this.mPlayed = mPlayed;
    }

    public int getCorrect() {
        return mCorrect;
    }
	/**
	 * Uses the singular string for 0 or 1 and the plural string for higher counts. The count is
	 * formatted into the resource text.
	 */
	public String getCorrect(Context context) {
        if (mCorrect <=1)
            return String.format (context.getString(R.string.result_correct), mCorrect);
        else
            return String.format (context.getString(R.string.result_corrects), mCorrect);
	}

    public void setCorrect(int mCorrect) {
        this.mCorrect = mCorrect;
    }

    public int getFault() {
        return mFault;
    }
	public String getFault(Context context) {
        if (mFault <=1)
            return String.format (context.getString(R.string.result_wrong), mFault);
        else
            return String.format (context.getString(R.string.result_wrongs), mFault);
	}

    public void setFault(int mFault) {
        this.mFault = mFault;
    }

    public int getTimed() {
        return mTimed;
    }

    public void setTimed(int mTimed) {
        this.mTimed = mTimed;
    }

    public int getBonus() {
        return mBonus;
    }

    public void setBonus(int mBonus) {
        this.mBonus = mBonus;
    }

    public String getResultMessage() {
		return mResultMessage;
	}
	public void setResultMessage_OBSOLETE(String resultMessage) {
		this.mResultMessage = resultMessage;
	}

	public String makeResultMessage(Context context) {
		int percent = 0;
		try {
			// Float arithmetic before the cast: 17 correct of 20 played gives 85.0, so the
			// percentage is 85.
			percent = (int)(100.0f * mCorrect / mPlayed);
		}
		catch (Exception err) {
            err.printStackTrace();
        }
		
		// Stores the chosen text as well as returning it, so getResultMessage and getBundle carry
		// it afterwards.
		mResultMessage = context.getString (percentToFeedback (percent));
		return mResultMessage;
	}


	public boolean isLevelJustPlayed(String l) {
        return (mLevelJustPlayed != null && mLevelJustPlayed.equals(l));
    }

    /**
     * Grades the round by its fault count and its average time per played question, using integer
     * division. A round with nothing played or no correct answers gets 0. For example, 10 played,
     * 1 fault and a total time of 40000 give a mean of 4000: that fails the first band, which
     * needs 0 faults, and meets the second, so the grade is 2.
     */
    public int defineMastered() {
        int val = 0;
        if (mPlayed != 0 && mCorrect != 0) {
            if (mFault == 0 && (mTimed/mPlayed) < 3000) val = 3;
            else if (mFault <= 2 && (mTimed/mPlayed) < 5000) val = 2;
            else if (mFault <= 4 && (mTimed/mPlayed) < 10000) val = 1;
        }
        return val;
    }

    public Bundle getBundle() {
        Bundle data = new Bundle();
        data.putInt("currentscore", mCurrentScore);
        data.putInt("totallevelscore", mTotalLevelScore);
        data.putInt("resultid", mId);
        data.putInt("played", mPlayed);
        data.putInt("correct", mCorrect);
        data.putInt("fault", mFault);
        data.putInt("timed", mTimed);
        data.putInt("bonus", mBonus);
        data.putString("resultmessage", mResultMessage);
        data.putInt("gamemode", mGameMode);
        data.putInt("playerid", mPlayerId);
        data.putInt("earnedstars", mEarnedStars);
        data.putString("newachievement", mNewAchievement);
        data.putString("leveljustplayed", mLevelJustPlayed);
        data.putBoolean("corrections", mIsCorrections);
        return data;
    }

    /**
     * Picks the first band the percentage reaches, checking from the top down, so 62 maps to
     * result60 and anything below 10 maps to result00.
     */
    private int percentToFeedback(int p) {
        return
            (p >= 100) ? R.string.result100 :
            (p >= 95) ? R.string.result95 :
            (p >= 90) ? R.string.result90 :
            (p >= 85) ? R.string.result85 :
            (p >= 80) ? R.string.result80 :
            (p >= 75) ? R.string.result75 :
            (p >= 70) ? R.string.result70 :
            (p >= 60) ? R.string.result60 :
            (p >= 50) ? R.string.result50 :
            (p >= 20) ? R.string.result20 :
            (p >= 10) ? R.string.result10 :
            R.string.result00;
    }

    public int getGameMode() {
        return mGameMode;
    }

    public void setGameMode(int mGameMode) {
        this.mGameMode = mGameMode;
    }

    public int getTotalLevelScore() {
        return mTotalLevelScore;
    }

    public void setTotalLevelScore(int mTotalLevelScore) {
        this.mTotalLevelScore = mTotalLevelScore;
    }

    public int getPlayerId() {
        return mPlayerId;
    }

    public void setPlayerId(int mPlayerId) {
        this.mPlayerId = mPlayerId;
    }

    public boolean isCorrections() {
        return mIsCorrections;
    }

    public void setCorrections(boolean mIsCorrections) {
        this.mIsCorrections = mIsCorrections;
    }



    /********************************************
     Achievement
     ********************************************/

    public void setNewAchievement(String achievementId) {
        mNewAchievement = achievementId;
    }

    public String getNewAchievement() {
        return mNewAchievement;
    }

    /********************************************
    Level
     ********************************************/


    public String getLevelJustPlayed() {
        return mLevelJustPlayed;
    }

    public void setLevelJustPlayed(String mLevelJustPlayed) {
        this.mLevelJustPlayed = mLevelJustPlayed;
    }
}
