/*
 * Holds one player's persistent profile: scores, stars, level, acquired and selected game items,
 * and a packed preference value. Game items are kept as colon-joined strings, e.g. "3:7:9". The
 * add and select methods split that string, drop any existing copy of the item and rebuild it, so
 * an item appears at most once. Scores and levels only move upward through setHighScore and
 * updateLevel. Stars are tracked twice: as a running total and as a count still pending
 * processing, which newEarnedStars raises and updateNewEarnedStars lowers.
 */
package nl.zaltevo.divisiongame.model;

import android.util.Log;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

@DatabaseTable
public class Player {

    public static final String ID = "_id";
    public static final String LIST = "list";
    public static final String SET = "set";
    public static final String TASK = "task";

    @DatabaseField(generatedId = true, columnName = ID)
    private int mId;

    @DatabaseField
    private String mPlayerName;
    @DatabaseField
    private int mCurrentScore;
    @DatabaseField
    private int mHighScore;
    @DatabaseField
    private int mStarsEarnedNew;
    @DatabaseField
    private int mStarsEarnedTotal;
    @DatabaseField
    private boolean mScoreLoopEnabled;
    @DatabaseField
    private boolean mScoreLoopAccessed;
    @DatabaseField
    private int mVersionControl;
    @DatabaseField
    private int mCurrentLevel;
    @DatabaseField
    private String mGameItemsAcquired;
    @DatabaseField
    private String mGameItemsSelected;
    @DatabaseField
    private int mControlPref;

    @DatabaseField
    private String mData;

    private callBack mCallBack;

    public void player(){
    }

    public interface callBack {
        void playerUpdateScoreLoop(String  playername);
        void scoreUpdateScoreLoop(int score);
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public int getId() {
        return mId;
    }

    /**
     * Both conditions must hold, so a row with a name but no stored id counts as not empty.
     */
    public boolean isEmpty() {
        return (mId == 0) && (mPlayerName == null);
    }

    public int getCurrentScore() {
        return mCurrentScore;
    }

    public void setCurrentScore(int mCurrentScore) {
        this.mCurrentScore = mCurrentScore;
    }

    public int getHighScore() {
        return mHighScore;
    }

    /**
     * The stored value only rises. A lower or equal value is ignored, and the result says whether
     * a new high score was set.
     */
    public boolean setHighScore(int highScore) {
        boolean hs = highScore > mHighScore;
        if (hs) mHighScore = highScore;
        return hs;
    }

    public String getPlayerName() {
        return mPlayerName;
    }

    public void setPlayerName(String mPlayerName) {
        this.mPlayerName = mPlayerName;
    }

    public int getTotalEarnedStars() {
        return mStarsEarnedTotal;
    }

    /**
     * Adds the same amount to the lifetime total and to the pending count, and returns the pending
     * count. Callers later subtract what they handled through updateNewEarnedStars.
     */
    public int newEarnedStars(int newstars) {
        mStarsEarnedTotal += newstars;
        mStarsEarnedNew += newstars;
        return mStarsEarnedNew;
    }

    // Subtracts the processed stars from the new stars delta
    public int updateNewEarnedStars(int processed_stars) {
        mStarsEarnedNew -= processed_stars;
        return mStarsEarnedNew;
    }

    public  boolean isScoreLoopEnabled() {
        return mScoreLoopEnabled;
    }

    public  void setScoreLoopEnabled(boolean val) {
        mScoreLoopEnabled = val;
    }

    public int getCurrentLevel() {
        return mCurrentLevel;
    }

    /**
     * Like setHighScore, it only raises the level and reports whether it did. setCurrentLevel
     * bypasses that check.
     */
    public boolean updateLevel(int level) {
        boolean higher = level > mCurrentLevel;
        if (higher)
            mCurrentLevel = level;
        return higher;
    }

    public void setCurrentLevel(int mCurrentLevel) {
        this.mCurrentLevel = mCurrentLevel;
    }

    public void setCallBack(callBack cb) {
        mCallBack = cb;
    }


    /**
     * Returns null rather than an empty array when nothing is acquired, so callers must check for
     * null before iterating.
     */
    public String[] getGameItems() {
        if (mGameItemsAcquired != null && mGameItemsAcquired.length() > 0)
            return mGameItemsAcquired.split(":");
        return null;
    }

    /**
     * Joins the entries with ':' in list order. An empty list stores "" and returns 0.
     */
    public int setGameItems(ArrayList<String> itemList) {
        String buf = "";
        for (String newval : itemList ) {
            if (buf.length() > 0) buf += ":";
            buf += newval;
        }
        mGameItemsAcquired = buf;
        return itemList.size();
    }

    /**
     * A null or empty item is ignored and returns 0.
     */
    public int addGameItem(String item) {

        if (item == null || item.length() == 0) return 0;
        // Is there already a list of acquired game items
        if (mGameItemsAcquired != null && mGameItemsAcquired.length() != 0 ) {
            String[] splits = mGameItemsAcquired.split(":");
            int l = splits.length;
            ArrayList<String> nlist = new ArrayList<String>();
            for (int i = 0; i < l; i++)
                if (splits[i] != null && !splits[i].equals(item))
                    nlist.add(splits[i]);
            // Appending after filtering moves an already owned item to the end instead of
            // duplicating it: "3:7:9" plus "7" becomes "3:9:7" and returns 3.
            nlist.add(item);
            return  setGameItems(nlist);
        }
        // if no list yet make a 1 item list and return 1
        mGameItemsAcquired = item;
        return 1;
    }

    public boolean isGameItemAcquired2(String item) {
        if (mGameItemsAcquired != null && mGameItemsAcquired.length() > 0){
            String[] itemList = getGameItems();
            for (String acquired : itemList )
                if (item.equals(acquired)) return true;
        }
        return false;
    }

    /**
     * Each stored entry must parse as an integer. The comparison is against the id of the item
     * built from the given id.
     */
    public boolean isGameItemAcquired(int id) {
        final GameItem gi = GameItem.getNewGameItem(id);
        if (mGameItemsAcquired != null && mGameItemsAcquired.length() > 0){
            String[] itemList = getGameItems();
            for (String acquired : itemList )
                if (gi.getId() == Integer.parseInt(acquired)) return true;
        }
        return false;
    }

    public boolean isGameItemSelected(String item) {
        if (mGameItemsSelected != null && mGameItemsSelected.length() > 0){
            String[] itemList = mGameItemsSelected.split(":");
            for (String selected : itemList )
                if (item.equals(selected)) return true;
        }
        return false;
    }

    /**
     * Uses the same filter-then-rebuild scheme as addGameItem. select=true appends the item and
     * select=false just drops it: "2:5" with ("5", false) becomes "2" and returns 1.
     */
    public int selectGameItem (String item, boolean select) {

        if (item == null || item.length() == 0) return 0;
        // Is there already a list of selected game items
        if (mGameItemsSelected != null && mGameItemsSelected.length() != 0 ) {
            String[] splits = mGameItemsSelected.split(":");
            int l = splits.length;
            ArrayList<String> nlist = new ArrayList<String>();
            for (int i = 0; i < l; i++)
                if (splits[i] != null && !splits[i].equals(item))
                    nlist.add(splits[i]);
            if (select)
                nlist.add(item);
            String buf = "";
            for (String newval : nlist ) {
                if (buf.length() > 0) buf += ":";
                buf += newval;
            }
            mGameItemsSelected = buf;
            return nlist.size();
        }
        // if no list yet make a 1 item list and return 1; deselecting leaves it empty and returns 0
        if (select)
            mGameItemsSelected = item;
        return select ? 1 : 0;
    }

    public void setSpeedControlPref(int val) {
        // The low three bits hold the speed preference, and the mask keeps bits 3 to 15 of the
        // stored value. Values above 7 are cut to their low three bits, so 9 is stored as 1. For
        // example, a stored 21 with val 3 gives 16 | 3 = 19.
        final int c = mControlPref & (0xfff8);
        mControlPref = c | (val & 7);
    }

    public int getSpeedControlPref() {
        return mControlPref & 0x0007;
    }

    public void setData(String key, String data) {
    }

    public int getVersionControl() {
        return mVersionControl;
    }

    public void setVersionControl(int mVersionControl) {
        this.mVersionControl = mVersionControl;
    }

    /**
     * Returns the value after incrementing it, so a player at 4 gets 5.
     */
    public int incVersionControl() {
        this.mVersionControl++;
        return mVersionControl;
    }

    private void syncUserFromScoreLoop() {
        Log.v("User sync", "requestControllerDidFail");
    }
}
