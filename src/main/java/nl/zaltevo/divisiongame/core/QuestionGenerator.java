/*
 * Builds the list of card item ids (and, outside corrections games, card set ids) for one game and
 * hands them out one at a time, loading each current item or set through DatabaseManager. init
 * reads the game's Bundle and picks the source. A normal game flattens the sets of each requested
 * card list. A corrections game uses the player's registered faults. getNextQuestion and
 * getNextQuestionSet advance cursors that wrap to the start and reshuffle, and the wrap counters
 * they bump are what the finished checks read. init must have run, through onCreate with arguments
 * or through isReady, before any prepare, progress or answer method is used. Progress values are
 * per mille, 0 to 1000.
 */
package nl.zaltevo.divisiongame.core;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import nl.zaltevo.divisiongame.db.DatabaseManager;
import nl.zaltevo.divisiongame.model.CardItem;
import nl.zaltevo.divisiongame.model.CardSet;
import nl.zaltevo.divisiongame.model.Fault;
import nl.zaltevo.divisiongame.util.Log;
import nl.zaltevo.divisiongame.util.ShuffleOneArray;

public class QuestionGenerator extends Fragment {

    /**
     * Set only by init and cleared in onDestroy; onCreate and isReady use it to avoid rebuilding
     * the lists.
     */
    boolean mStarted = false;
    private Bundle mGameArguments;
    private int mPlayerId;

    /**
     * Count how often each cursor wrapped past the end of its list; any value above 0 means one
     * full pass is done.
     */
    private int mQuestionsListRounded = 0;
    private int mSetsListRounded = 0;

    private int[] mCardList;
    private int mMaxCards;
    private String mCurrentLevel;

    protected boolean mCardsMixed = false;
    protected boolean mHinted = true;
    protected boolean mNoSets = false;
    protected boolean mCorrectionsGame = false;

    private long mLastTimed;
    private long mTimer;
    /**
     * Cursors start at -1 because the getNext methods increment before reading, so the first call
     * lands on index 0.
     */
    private int mPosQ = -1;
    private int mPosS = -1;

    private String[] mQuestionCardsToDo;
    private String[] mQuestionSetsToDo;
    private CardItem mCurrentQuestion;
    private CardSet mCurrentQuestionSet;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance and its lists when the activity is re-created; if onCreate runs
        // again on it, mStarted stops init from rebuilding them.
        setRetainInstance(true);

        if (!mStarted) {
            if (getArguments() != null) {
                mGameArguments = getArguments();

                Log.v("arguments size=" + String.valueOf(mGameArguments.size()));
                Log.v("arguments" + mGameArguments.toString());

                // init and the list builders only use the no-argument getInstance, so the context
                // overload is called first when that form returns null.
                if (DatabaseManager.getInstance()==null){

                    DatabaseManager.getInstance(getActivity().getApplicationContext());
                }

                init(mGameArguments);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mStarted = false;
    }

    @Override
    public void onDetach(){
        super.onDetach();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Retries init with the arguments stored by onCreate; stays false when onCreate received no
     * arguments.
     */
    public boolean isReady() {
        if (mStarted) {
            return true;
        } else {
            if (mGameArguments != null) {
                init(mGameArguments);
            }

            return mStarted;
        }
    }

    /**
     * Missing keys fall back to an empty level, the current DatabaseManager player, hints on,
     * maxcards 0 (no cap) and unmixed cards. gamemode is matched by substring, so "nohint,nosets"
     * sets both flags.
     */
    public void init(Bundle args) {

        mCurrentLevel = args.containsKey("level")? args.getString("level"):"";
        if (args.containsKey("playerid")){
            mPlayerId = args.getInt("playerid");
        }else {
            mPlayerId = DatabaseManager.getInstance().getPlayer().getId();
        }

        mHinted = true;

        if (args.containsKey("gamemode")) {
            String gameMode = args.getString("gamemode");
            if (gameMode.contains("nohint")) {
                mHinted = false;
            }
            if (gameMode.contains("nosets")){
                mNoSets = true;
            }
        }

        if (args.containsKey("gametype")){
             mCorrectionsGame = args.getString("gametype").equals("corrections");
        }

        mMaxCards = args.containsKey("maxcards")? args.getInt("maxcards"):0;
        mCardsMixed = args.containsKey("cardsmixed")? args.getBoolean("cardsmixed"):false;

        // A normal game reads mCardList, so it needs a cardlist from this or an earlier Bundle. A
        // corrections game leaves mQuestionSetsToDo as it was, and the set methods check
        // mCorrectionsGame before using it.
        if (!mCorrectionsGame) {
            if (args.containsKey("cardlist")) {
                mCardList = args.getIntArray("cardlist");
            }

            mQuestionCardsToDo = makeCardQuestionsToDo();
            mQuestionSetsToDo = makeCardQuestionSetsToDo();
        }else{
            mQuestionCardsToDo = makeCorrectionsQuestionsToDo();
        }

        // Cursors and wrap counters are reset only after the lists exist, so a re-init starts a
        // fresh pass.
        mStarted = true;
        mPosQ = -1;
        mPosS = -1;
        mSetsListRounded = 0;
        mQuestionsListRounded = 0;
    }

    public int getPlayerId() { return mPlayerId; }

    public int size() {
        return mQuestionCardsToDo.length;
    }

    public int getPercentageProgressInQuestions() {
        // Example: 20 questions with mPosQ at 5 gives 5*1000/20 = 250. An empty list reports 1000
        // (complete).
        return (mQuestionCardsToDo.length > 0) ? (mPosQ * 1000 / mQuestionCardsToDo.length) : 1000;
    }

    public int getPercentageProgressInSets() {
        // With sets, the position is multiplied by the integer step: 4 sets gives a step of 250,
        // so mPosS 2 gives 500. A corrections game or a game without a set list reports question
        // progress instead.
        return ((!mCorrectionsGame) && (mQuestionSetsToDo != null))
                ? ((mQuestionSetsToDo.length > 0) ? (mPosS * getPercentageProgressSetsStepSize()) : 1000):getPercentageProgressInQuestions();
    }

    /**
     * Uses the set count when there are sets, otherwise the question count, and 0 when both are
     * empty. The division truncates: 3 sets give 333.
     */
    public int getPercentageProgressSetsStepSize() {
        if (mQuestionSetsToDo != null && mQuestionSetsToDo.length > 0) {
            return (1000 / mQuestionSetsToDo.length);
        }else if (mQuestionCardsToDo != null && mQuestionCardsToDo.length > 0) {
            return (1000 / mQuestionCardsToDo.length);
        } else {
            return 0;
        }
    }

    public boolean isQuestionsFinished() {
        return mQuestionsListRounded > 0;
    }

    public boolean isNoSets(){
        return mNoSets;
    }

    public boolean isCorrectionsGame(){
        return mCorrectionsGame;
    }

    public boolean isCardSetsFinished() {
        // A corrections game has no set list, so its sets count as finished once the questions
        // have wrapped.
        return mCorrectionsGame? (isQuestionsFinished()):(mSetsListRounded > 0);
    }

    public String getCurrentLevel() {
        return mCurrentLevel;
    }

    public boolean isHinted() {
        return this.mHinted;
    }

    public boolean isShuffled() {
        return this.mCardsMixed;
    }

    /**
     * Returns the milliseconds since the previous start and then restarts the timer from now.
     */
    public int resetTimer() {
        int timed = getTimed();
        mLastTimed = 0;
        mTimer = System.nanoTime();

        return timed;
    }

    public int getTimed() {
        // nanoTime difference divided by 1,000,000 gives milliseconds: 2,500,000,000 ns is 2500.
        mLastTimed = System.nanoTime() - mTimer;
        return (int) (mLastTimed / 1000000);
    }

    /**
     * Advances the question cursor and loads that item. The call that wraps returns true while
     * already loading the first item of the reshuffled list.
     */
    public boolean prepareNextQuestion(Context context) {
        mCurrentQuestion =  DatabaseManager.getInstance(context).getCardItem(getNextQuestion());
        return isQuestionsFinished();
    }

    public boolean prepareNextQuestion() {
        mCurrentQuestion =  DatabaseManager.getInstance().getCardItem(getNextQuestion());
        return isQuestionsFinished();
    }

    /**
     * Loading a set also restarts the response timer. Otherwise this falls back to the next single
     * question.
     */
    public boolean prepareNextQuestionSet() {
        if ((!mCorrectionsGame) && (mQuestionSetsToDo != null)) {
            mCurrentQuestionSet = DatabaseManager.getInstance().getCardSetWithId(getNextQuestionSet());
            mTimer = System.nanoTime();
            return isCardSetsFinished();
        } else {
            return prepareNextQuestion();
        }
    }

    public String getQuestion() {
        return mCurrentQuestion == null ? null : mCurrentQuestion.getTask();
    }
    public String getQuestionCorrOrSet(){
        // In a corrections game the item id identifies the question, otherwise the current set id
        // does.
        return mCorrectionsGame? getQuestionCorrection(): getQuestionSet();
    }
    public String getQuestionCorrection(){
        return mCurrentQuestion == null ? null : mCurrentQuestion.getId();
    }

    public String getQuestionSet(){
        return mCurrentQuestionSet == null ? null : mCurrentQuestionSet.getId();
    }

    public String getQuestionAnswer() {
        // Needs a prepared question; it reads mCurrentQuestion without a null check.
        return String.valueOf(mCurrentQuestion.getCorrectAnswer());
    }

    /**
     * amount must be at least 2. Slot 0 is the correct answer and slot 1 is false answer 0, or a
     * shuffled false answer when false answer 0 is the correct one (a square such as 25 : 5).
     * Further slots cycle through the shuffled false answers, repeating when amount-2 exceeds
     * their count. For amount above 2, falses needs at least one entry, because j % 0 throws. The
     * final shuffle moves the correct answer off slot 0.
     */
    public String[] getQuestionAnswers(int amount) {
        String[] answers = new String[amount];

        answers[0] = String.valueOf(mCurrentQuestion.getCorrectAnswer());
        String[] falses = mCurrentQuestion.getShuffledUniqueFalseAnswers(mCurrentQuestion.getCorrectAnswer());
        answers[1] = mCurrentQuestion.getFalseAnswer(0) != mCurrentQuestion.getCorrectAnswer()
                ? String.valueOf(mCurrentQuestion.getFalseAnswer(0)) : falses[0];
        int j= 0;
        for(int i = 2; i < amount;i++){
            answers[i] = falses[j%falses.length];
            j++;
        }

        ShuffleOneArray.shuffle(answers);

        return answers;
    }

    public void storeFaultsMade(ArrayList<String> faultList, ArrayList<Integer> answerList) {
        // Both branches pass the fault and answer lists through together with the player id. A
        // corrections game calls updateFaultList, a normal game calls addFaultList.
        if (isCorrectionsGame()){
            DatabaseManager.getInstance().updateFaultList(faultList,answerList,mPlayerId);
        }else {
            DatabaseManager.getInstance().addFaultList(faultList, answerList, mPlayerId);
        }
    }

    public List<Fault> getFaultsRegistered() {
        return DatabaseManager.getInstance().getFaults(mPlayerId,false);
    }

    public boolean isAnswerCorrect(String answer) {
        // Compares text with the decimal form of the correct answer, so "07" does not match 7, and
        // a null answer throws.
        return answer.equals(String.valueOf(mCurrentQuestion.getCorrectAnswer()));
    }

    /**
     * Collects the items of every set of each card list in card-list order, keeping duplicates.
     * The shuffle runs before the cap, so with 30 items and maxcards 12 a mixed game takes a
     * random 12 and an unmixed game the first 12.
     */
    private String[] makeCardQuestionsToDo() {
        ArrayList<String> itemstodo=new ArrayList<>();
        String[] items;
        List<CardSet> cardsets;
        int size;

        for (int i=0;i<mCardList.length;i++) {

            cardsets = DatabaseManager.getInstance().getSetsFromCardList(mCardList[i]);

            for(int  j=0; j<cardsets.size(); j++) {
                items = cardsets.get(j).getItems();
                for (int k=0; k<items.length; k++)
                    itemstodo.add(items[k]);
            }
        }

        size = itemstodo.size();

        if (mMaxCards > 0 && mMaxCards < size) size = mMaxCards;

        if (mCardsMixed) ShuffleOneArray.shuffle(itemstodo);

        String[] questionsToDo=new String[size];

        for (int i=0;i<size;i++)
            questionsToDo[i] = itemstodo.get(i);

        return questionsToDo;
    }


    /**
     * Same flattening, but of set ids, with the same maxcards cap and shuffle-before-cap order.
     */
    private String[] makeCardQuestionSetsToDo() {
        ArrayList<String> setstodo=new ArrayList<>();
        List<CardSet> cardsets;
        int size;

        for (int i=0;i<mCardList.length;i++) {

            cardsets = DatabaseManager.getInstance().getSetsFromCardList(mCardList[i]);

            for(int  j=0; j<cardsets.size(); j++) {
                setstodo.add(cardsets.get(j).getId());
            }
        }

        size = setstodo.size();

        if (mMaxCards > 0 && mMaxCards < size) size = mMaxCards;

        if (mCardsMixed) ShuffleOneArray.shuffle(setstodo);

        String[] setsToDo=new String[size];

        for (int i=0;i<size;i++)
            setsToDo[i] = setstodo.get(i);

        return setsToDo;
    }


    /**
     * One entry per registered fault, always shuffled and never capped by maxcards.
     */
    private String[] makeCorrectionsQuestionsToDo() {
        ArrayList<String> itemstodo=new ArrayList<>();

        List<Fault> faultsRegistered = DatabaseManager.getInstance().getFaults(mPlayerId,false);

        int size;

        for (int i=0;i<faultsRegistered.size();i++) {
            itemstodo.add(faultsRegistered.get(i).getCardItemId());
        }

        size = itemstodo.size();

        ShuffleOneArray.shuffle(itemstodo);

        String[] questionsToDo=new String[size];

        for (int i=0;i<size;i++)
            questionsToDo[i] = itemstodo.get(i);

        return questionsToDo;
    }

    /**
     * With 3 items, calls read indexes 0, 1 and 2. The fourth call wraps to 0, sets the wrap
     * counter to 1 and reshuffles the whole array first, so later passes use a new order.
     */
    private String getNextQuestion() {

        mPosQ++;

        if (mPosQ >= mQuestionCardsToDo.length) {
            mPosQ = 0;
            mQuestionsListRounded++;

            //kies een nieuwe volgorde van taken
            ShuffleOneArray.shuffle(mQuestionCardsToDo);
        }

        // An empty list wraps on every call and yields null, and the wrap makes the questions
        // count as finished at once.
        if (mQuestionCardsToDo.length > 0)
            return mQuestionCardsToDo[mPosQ];
        else
            return null;
    }


    private String getNextQuestionSet() {

        // Without a set list, the question cursor is used and an item id is returned in place of a
        // set id.
        if (mCorrectionsGame||(mQuestionSetsToDo == null)) {
            return getNextQuestion();
        }

        mPosS++;

        if (mPosS >= mQuestionSetsToDo.length) {
            mPosS = 0;
            mSetsListRounded++;

            //kies een nieuwe volgorde van taken
            ShuffleOneArray.shuffle(mQuestionSetsToDo);
        }

        return mQuestionSetsToDo[mPosS];
    }
}
