/*
 * Division flash card stored as an ORMLite table row. init derives everything from two factors:
 * the task text, the correct quotient and seven wrong candidates built from the factors and their
 * product. getFourRandomAnswers combines the correct answer with three distinct wrong ones and
 * shuffles them for display.
 */
package nl.zaltevo.divisiongame.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import nl.zaltevo.divisiongame.util.ShuffleOneArray;

@DatabaseTable
public class CardItem {
    public final static String ID = "_id";
    public final static String TASK = "task";
    public final static String SET = "set";
    public final static String LIST = "list";

    @DatabaseField(columnName = ID, id = true)
    private String mId;

    @DatabaseField
    private String mTask;

    private String mOperator;

    @DatabaseField
    private int mProduct;
    @DatabaseField
    private int mNoemer;
    @DatabaseField
    private int mCorrectAnswer;

    @DatabaseField
    private int mFalseAnswer0;

    @DatabaseField
    private int mFalseAnswer1;
    @DatabaseField
    private int mFalseAnswer2;
    @DatabaseField
    private int mFalseAnswer3;
    @DatabaseField
    private int mFalseAnswer4;
    @DatabaseField
    private int mFalseAnswer5;
    @DatabaseField
    private int mFalseAnswer6;

    @DatabaseField(columnName = SET)
    private String mSet;

    @DatabaseField(columnName = LIST)
    private int mCardList;


    public void setId(String pId) {
        mId = pId;
    }

    public String getId() {
        return mId;
    }

    /**
     * Both factors must be nonzero, because init divides by each. Example init(3,4): id "12:3",
     * task "12 : 3 = ", correct 4, and wrong candidates 3, 36, 9, 15, 4, 12, 4. The correct answer
     * always equals nextdig, so candidate 6 always matches it, and candidate 4 matches it when
     * nextdig is firstdig + 1.
     */
    public void init(int firstdig, int nextdig) {
        int product = firstdig * nextdig;

        mId = String.valueOf(product) + ":" + String.valueOf(firstdig);
        mTask = String.valueOf(product) + " : " + String.valueOf(firstdig) + " = ";
        mOperator = ":";
        mProduct = product;
        mNoemer = firstdig;
        mCorrectAnswer = (product / firstdig);
        mFalseAnswer0 = product / nextdig;
        mFalseAnswer1 = product * firstdig;
        mFalseAnswer2 = product - firstdig;
        mFalseAnswer3 = product + firstdig;
        mFalseAnswer4 = firstdig + 1;
        mFalseAnswer5 = product;
        mFalseAnswer6 = nextdig;
    }

    public String getTask() {
        return mTask;
    }

    public int getCorrectAnswer() {
        return mCorrectAnswer;
    }

    public int getProduct() {
        return mProduct;
    }

    public String getOperator() {
        return (null != mOperator) ? mOperator : ":";
    }

    public int getNoemer() {
        return mNoemer;
    }

    /**
     * Any position outside 1 to 6, including negative ones, returns candidate 0.
     */
    public int getFalseAnswer(int pos) {
        switch (pos) {
            case 1:
                return mFalseAnswer1;
            case 2:
                return mFalseAnswer2;
            case 3:
                return mFalseAnswer3;
            case 4:
                return mFalseAnswer4;
            case 5:
                return mFalseAnswer5;
            case 6:
                return mFalseAnswer6;
            case 0:
            default:
                return mFalseAnswer0;
        }
    }

    public String[] getFourRandomAnswers() {
        return getUniqueAltAnswers();
    }

    private String[] getUniqueAltAnswers() {
        // Starts from fallback values and keeps the correct answer at index 3. Slots 0 to 2 are
        // then filled with as many distinct wrong answers as exist.
        String ans[] = new String[]{String.valueOf(mFalseAnswer0), String.valueOf(mFalseAnswer3), String.valueOf(mFalseAnswer3 + 1), String.valueOf(mCorrectAnswer)};
        String false_ans[] = getShuffledUniqueFalseAnswers(mCorrectAnswer);
        int s = false_ans.length;
        if(s>0) {
            ans[0]=false_ans[0];
        }
        if(s>1) {
            ans[1]=false_ans[1];
        }
        if(s>2) {
            ans[2]=false_ans[2];
        }

        // Makes sure candidate 0 (the divisor) is shown. It replaces slot 0 unless it already
        // appears at index 1 to 3. Index 3 holds the correct answer, so for 3 x 3, where candidate
        // 0 equals the correct 3, nothing is replaced and no duplicate appears.
        if(!findInAnswers(ans,String.valueOf(mFalseAnswer0))) ans[0]=String.valueOf(mFalseAnswer0);

        ShuffleOneArray.shuffle(ans);
        return ans;
    }

    /**
     * Starts at index 1 because slot 0 is the one the caller is about to overwrite.
     */
    private boolean findInAnswers(String[] ans, String quest) {
        for (int i=1;i<ans.length;i++) {
            if (ans[i].equals(quest)) {
                return true;
            }
        }
        return false;
    }

    /**
     * return list of unique alternative answers
     * @param pExcludeValue which must not be used for this task
     * @return shuffled unique false answers
     */
    public String[] getShuffledUniqueFalseAnswers(int pExcludeValue) {
        // Walks all seven candidates and drops those equal to pExcludeValue. For (3,3), excluding
        // 3 leaves 27, 6, 12, 4, 9.
        int len=7;
        ArrayList<String> possibleAnswers = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            if(getFalseAnswer(i)!=pExcludeValue)
                possibleAnswers.add(String.valueOf(getFalseAnswer(i)));
        }
        // The set removes duplicate candidates, and the shuffle then gives a random order.
        Set<String> answersSet = new HashSet<>(possibleAnswers);
        String[] ans=answersSet.toArray(new String[0]);
        ShuffleOneArray.shuffle(ans);
        return ans;
    }

    public void setSet(String pSet) {
        mSet = pSet;
    }

    public String getSet() {
        return mSet;
    }

    public void setCardList(int pCardList) {
        mCardList = pCardList;
    }

    public int getCardList() {
        return mCardList;
    }
}
