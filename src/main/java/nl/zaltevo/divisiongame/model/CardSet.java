/*
 * Pair of factors, left and right, from which the division cards of one multiplication fact are
 * made. init sets the id and title, createItems builds the one or two CardItems, and getItems
 * rebuilds the same item ids without creating them. All items of a set record the set id and use
 * the right factor as their list number.
 */
package nl.zaltevo.divisiongame.model;

import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;

public class CardSet {
    public final static String ID = "_id";
    public final static String TITLE = "title";

    @DatabaseField(columnName = ID, id = true)
    String mId;

    @DatabaseField(columnName = TITLE)
    String mTitle;

    @DatabaseField
    private int mNoemerL;
    @DatabaseField
    private int mNoemerR;

    public void setId(String pId) {
        mId = pId;
    }

    public String getId() {
        return mId;
    }

    public void setTitle(String pTitle) {
        mTitle = pTitle;
    }

    public String getTitle() {
        return mTitle;
    }

    public CardSet() {}

    public void init(int noemerL, int noemerR) {
        // Example init(3,7): id "3x7", title "3 x 7".
        mId = String.valueOf(noemerL) + "x" + String.valueOf(noemerR);
        mTitle = String.valueOf(noemerL) + " x " + String.valueOf(noemerR);
        mNoemerL = noemerL;
        mNoemerR = noemerR;
    }

    public ArrayList<CardItem> createItems() {
        ArrayList<CardItem> itemlist = new ArrayList<>(1);
        {
            CardItem item = new CardItem();
            item.init(mNoemerL, mNoemerR);
            item.setSet(mId);
            item.setCardList(mNoemerR);
            itemlist.add(item);
        }
        // The reversed division is added only for different factors. 3 x 7 gives "21:3" and
        // "21:7", while 4 x 4 gives only "16:4".
        if(mNoemerL!=mNoemerR) {
            CardItem item = new CardItem();
            item.init(mNoemerR, mNoemerL);
            item.setSet(mId);
            item.setCardList(mNoemerR);
            itemlist.add(item);
        }
        return itemlist;
    }

    // ids of the card items of this set
    public String[] getItems() {
        // Must match the "product:divisor" ids set by CardItem.init. For 3 x 7 this returns "21:7"
        // then "21:3", the reverse of the order createItems uses.
        int p = (mNoemerL * mNoemerR);
        String ids[];
        if(mNoemerL !=mNoemerR) {
            ids = new String[]  {String.valueOf(p) + ":" + String.valueOf(mNoemerR),
                    String.valueOf(p) + ":" + String.valueOf(mNoemerL)
            };
        } else {
            ids = new String[]  {String.valueOf(p) + ":" + String.valueOf(mNoemerR)
            };
        }
        return ids;
    }

    public int getmNoemerR() {
        return mNoemerR;
    }

    public int getNoemerL() {
        return mNoemerL;
    }
}
