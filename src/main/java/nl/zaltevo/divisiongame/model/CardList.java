/*
 * Describes one multiplication table, the factor mCardNum taken from the id, and can expand it
 * into CardSets for the factors 1 to mMax. The built sets live only in memory, because mCardSets
 * has no @DatabaseField, so getCardSets returns null until createList has run.
 */
package nl.zaltevo.divisiongame.model;

import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;

public class CardList {
    public final static String ID = "_id";
    public final static String LIST = "list";
    public final static String SET = "set";
    public final static String TASK ="task";
    public final static String TITLE ="title";

    @DatabaseField(columnName = ID, id = true)
    int mId;

    @DatabaseField
    private int mMax;
    @DatabaseField
    private int mCardNum;

    @DatabaseField
    private int mReserved1;
    @DatabaseField
    private int mReserved2;
    @DatabaseField
    private int mReserved3;

    private ArrayList<CardSet> mCardSets;

    public CardList() {
    }

    public CardList(int pId, int pMax) {
        mId = pId;
        mMax = pMax;
        // The table's factor is taken from the id.
        mCardNum = pId;
    }

    public void setId(int pId) {
        mId = pId;
    }

    public int getId() {
        return mId;
    }

    public ArrayList<CardSet> createList() {
        // A missing or non-positive size falls back to 10. Example: CardList(7, 0).createList()
        // builds sets "1x7" through "10x7".
        if (mMax <= 0) mMax = 10;
        mCardSets = new ArrayList<>(mMax);
        for (int i = 1; i <= mMax; i++) {
            CardSet cs = new CardSet();
            cs.init(i, mCardNum);
            mCardSets.add(cs);
        }
        return mCardSets;
    }

    public ArrayList<CardSet> getCardSets() {
        return mCardSets;
    }

    public int getmReserved1() {
        return mReserved1;
    }

    public void setmReserved1(int mReserved1) {
        this.mReserved1 = mReserved1;
    }

    public int getmReserved2() {
        return mReserved2;
    }

    public void setmReserved2(int mReserved2) {
        this.mReserved2 = mReserved2;
    }

    public int getmReserved3() {
        return mReserved3;
    }

    public void setmReserved3(int mReserved3) {
        this.mReserved3 = mReserved3;
    }
}
