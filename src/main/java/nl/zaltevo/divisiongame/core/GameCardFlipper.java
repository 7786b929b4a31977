/*
 * Runs one quiz session of cards on a shared instance, reporting every step to a CardListener. It
 * loads a card set or a single card, can show the set's title as a hint, then shows each question
 * split over four text views, times the answer, scores it and records wrong answers. The caller
 * drives it: getInstance binds the views, init supplies the context and listener, prepareSet or
 * prepareQuestion loads the items, and repeated next() calls advance the mStat state machine, with
 * enterAnswer in between. Animation end handlers advance it too, by calling next() or by telling
 * the listener readyForNext.
 */
package nl.zaltevo.divisiongame.core;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import java.util.ArrayList;

import nl.zaltevo.divisiongame.R;
import nl.zaltevo.divisiongame.db.DatabaseManager;
import nl.zaltevo.divisiongame.model.CardItem;
import nl.zaltevo.divisiongame.model.CardSet;
import nl.zaltevo.divisiongame.util.ShuffleOneArray;

public class GameCardFlipper {

  private static GameCardFlipper instance = null;

  /**
   * Creates the single instance on the first call and rebinds its text views to the given layout
   * on every call, so the views always belong to the latest parent.
   */
  public static GameCardFlipper getInstance(View parent, String cardId) {
    if (instance == null) {
      instance = new GameCardFlipper(parent, null);
    }
    instance.initViews(parent);
    return instance;
  }

  private long mLastTimed = 0;

  // States for this Engine
  private static final int NOTSETUP = -1;

  private static final int PREPAREFORQUESTION = 0;

  private static final int HINTINVIEW = 1;

  /**
   * The hint animates, and HINTANIMATED once a next() came meanwhile; animateHint's end handler
   * shows the question either way.
   */
  private static final int HIDEHINTFORQUESTION = 11;

  private static final int HINTANIMATED = 12;

  private static final int QUESTIONINVIEW = 2;

  private static final int ANSWERRECEIVED = 3;

  private static final int CARDFINISHED = 5;

  /**
   * Score of the latest answer, as returned by calcScoring.
   */
  private int mCurrentScoring;

  // counters
  private int cntAnswered;

  private int cntCorrect;

  private int cntWrong;

  private Context mContext;

  private CardItem mCurrentItem;

  private boolean mCurrentCorrect;

  private CardListener cardListener;

  private CardSet mCardSet;

  /**
   * Ids of wrongly answered items, index-aligned with mFaultAnswerMemory, which holds the wrong
   * answer given for each. Both lists are created only in init, so they keep growing across sets
   * until init runs again.
   */
  private ArrayList<String> mFaultMemory;

  private ArrayList<Integer> mFaultAnswerMemory;

  /**
   * Item ids of the current run in play order; mPos indexes into this array.
   */
  private String[] mItems;

  /**
   * System.nanoTime() taken when the answers are handed to the listener.
   */
  private long mTimer;

  private TextView mHeaderView;

  private TextView mTitleView;

  private TextView mQuestionLeft;

  private TextView mQuestionOperator;

  private TextView mQuestionMiddle;

  private TextView mQuestionRight;

  private TextView mFeedbackView;

  // Current active status of cardflip
  private int mStat = 0;

  /**
   * Index into mItems of the question in play; only next() advances it.
   */
  private int mPos = 0;

  /**
   * When true, a card set's title is shown before the first question.
   */
  private boolean hinted = true;

  private boolean shuffled = false;

  private boolean nosets = false;

  public interface CardListener {
    public void onNewQuestion(String[] answers, int status, int total);

    public void onPrepareForQuestion();

    public void onHintInView();

    public void onAnswered(boolean correct, int score, Long ms);

    public void onFinished(int answered, int correct, int wrong);

    public void onSomeThingWrong(String message);

    public void readyForNext();
  }

  public GameCardFlipper(View contentView, CardListener listener) {

  }

  /**
   * Must run after getInstance, because it stores the listener on the shared instance. It leaves
   * the state at NOTSETUP, so next() does nothing until a prepare call.
   */
  public void init(Context context, CardListener listener) {
    this.mContext = context;
    instance.cardListener = listener;
    mFaultMemory = new ArrayList<String>();
    mFaultAnswerMemory = new ArrayList<Integer>();
    mStat = NOTSETUP;
  }

  public void initViews(View contentView) {
    mTitleView = (TextView) contentView.findViewById(R.id.title);
    mQuestionLeft = (TextView) contentView.findViewById(R.id.questionLeft);
    mQuestionOperator = (TextView) contentView.findViewById(R.id.questionOperator);
    mQuestionMiddle = (TextView) contentView.findViewById(R.id.questionMiddle);
    mQuestionRight = (TextView) contentView.findViewById(R.id.questionRight);
    mHeaderView = (TextView) contentView.findViewById(R.id.header);
    mFeedbackView = (TextView) contentView.findViewById(R.id.feedback);
  }

  public void prepareNext(String cardSetOrQuestionId, boolean mixedResultOfOneQuestion) {
    if (mixedResultOfOneQuestion) // 'Correcties'
      prepareQuestion(cardSetOrQuestionId);
    else
      prepareSet(cardSetOrQuestionId);
  }

  public void prepareQuestion(String cardItemId) {
    clearTexts();
    // A one-item run. mCardSet keeps whatever an earlier prepareSet loaded, and that decides
    // whether showHint shows a title.
    mItems = new String[]{cardItemId};
    mStat = PREPAREFORQUESTION;
    mPos = 0;
    cntCorrect = 0;
    cntWrong = 0;
    cntAnswered = 0;
  }

  public void prepareSet(String cardset) {
    clearTexts();
    mCardSet = DatabaseManager.getInstance().getCardSetWithId(cardset);
    // If the set is not found, nothing else changes: mItems, the counters and the state stay as
    // they were.
    if (mCardSet != null) {
      mItems = mCardSet.getItems();
      // Shuffles the item array in place, so the play order differs per run.
      ShuffleOneArray.shuffle(mItems);
      mStat = PREPAREFORQUESTION;
      mPos = 0;
      cntCorrect = 0;
      cntWrong = 0;
      cntAnswered = 0;
    }
  }

  public void setHinted(boolean flag) {
    hinted = flag;
  }

  // passed on to the score calculation
  public void setShuffled(boolean flag) {
    shuffled = flag;
  }

  public void setNoSets(boolean flag) { // when set, the card finishes after one question
    nosets = flag;
  }

  public void clearTexts() {
    mTitleView.setText("");
    mQuestionLeft.setText("");
    mQuestionOperator.setText("");
    mQuestionMiddle.setText("");
    mQuestionRight.setText("");
    mHeaderView.setText("");
    mFeedbackView.setText("");
  }

  public ArrayList<String> getFaultList() {
    return mFaultMemory;
  }

  public ArrayList<Integer> getFaultAnswerList() {
    return mFaultAnswerMemory;
  }

  /**
   * Without a loaded card set there is no title to show, so it goes straight to the question,
   * animated or not as asked.
   */
  private void showHint(boolean doAnimate) {
    mStat = HINTINVIEW;
    mFeedbackView.setText("");

    if (mCardSet != null) {
      mTitleView.setText(mCardSet.getTitle() + " = ");
      if (doAnimate) {
        animateHint();
      } else
        cardListener.onHintInView();
    } else {
      showQuestion(doAnimate);
    }
  }

  /**
   * While the hint animates, the state is HIDEHINTFORQUESTION. A next() in that time only marks it
   * HINTANIMATED, and the end handler shows the question once.
   */
  private void animateHint() {

    mStat = HIDEHINTFORQUESTION;
    Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.hint_anim_in);
    anim.setFillAfter(true);
    anim.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationEnd(Animation animation) {
        cardListener.onHintInView();
        // Whether or not a next() came meanwhile (HINTANIMATED), the state returns to HINTINVIEW,
        // and the single next() shows the question animated.
        mStat = HINTINVIEW;
        next();
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }

      @Override
      public void onAnimationStart(Animation animation) {
      }
    });
    mTitleView.setAnimation(anim);
  }

  /**
   * The question texts are filled in first. With doAnimate the title slides out and the four parts
   * slide in, and the answers are handed out and the timer started only when the right-hand part's
   * animation ends.
   */
  private void showQuestion(boolean doAnimate) {
    mStat = QUESTIONINVIEW;
    mFeedbackView.setText("");
    // This fails only when no item could be loaded at all; the listener is then told, and the
    // state stays QUESTIONINVIEW.
    if (updateQuestion("")) {
      if (doAnimate) {
        Animation animHint = AnimationUtils.loadAnimation(mContext, R.anim.hint_anim_out);
        animHint.setFillAfter(true);
        mTitleView.startAnimation(animHint);
        Animation animQuestionLeft = AnimationUtils.loadAnimation(mContext, R.anim.som_anim_in);
        animQuestionLeft.setFillAfter(true);
        mQuestionLeft.startAnimation(animQuestionLeft);
        Animation animQuestionOperator = AnimationUtils.loadAnimation(mContext, R.anim.som_anim_in_operator);
        animQuestionLeft.setFillAfter(true);
        mQuestionOperator.startAnimation(animQuestionOperator);
        Animation animQuestionMiddle = AnimationUtils.loadAnimation(mContext, R.anim.som_anim_in_deler);
        animQuestionLeft.setFillAfter(true);
        mQuestionMiddle.startAnimation(animQuestionMiddle);
        Animation animQuestionRight = AnimationUtils.loadAnimation(mContext, R.anim.som_anim_in_answer);
        animQuestionLeft.setFillAfter(true);
        mQuestionRight.startAnimation(animQuestionRight);
        animQuestionRight.setAnimationListener(new Animation.AnimationListener() {
          @Override
          public void onAnimationEnd(Animation animation) {
            setNewQuestionAnswers();
          }

          @Override
          public void onAnimationRepeat(Animation animation) {
          }

          @Override
          public void onAnimationStart(Animation animation) {
          }
        });
      } else {
        setNewQuestionAnswers();
      }
    } else
      cardListener.onSomeThingWrong("no questions found");
  }

  private void setNewQuestionAnswers() {
    // mPos is zero-based, so the listener gets, for example, status 0 and total 10 for the first
    // question of ten.
    cardListener.onNewQuestion(mCurrentItem.getFourRandomAnswers(), mPos, mItems.length);
    // start timewatch
    mTimer = System.nanoTime();
  }

  /**
   * Loads the item at mPos when it is in range; past the end it keeps the previous item, so the
   * last question can be shown again. Example: getProduct() 12 and getNoemer() 3 with givenAnswer
   * "4" fill the views as 12, the operator, 3 and " = 4".
   */
  private boolean updateQuestion(String givenAnswer) {
    boolean result = false;

    if (mPos < mItems.length) {
      mCurrentItem = DatabaseManager.getInstance(mContext).getCardItem(mItems[mPos]);
    }
    if (mCurrentItem != null) {
      mQuestionLeft.setText(String.valueOf(mCurrentItem.getProduct()));
      mQuestionOperator.setText(mCurrentItem.getOperator());
      mQuestionMiddle.setText(String.valueOf(mCurrentItem.getNoemer()));
      mQuestionRight.setText(" = " + givenAnswer);
      result = true;
    }

    return result;
  }

  /*
   * @param answer: given answer
   * 
   * @param animate: <b>NOT USED</b>
   */
  private boolean AnswerReceived(String answer, boolean animate) {
    // Answers count only while a question is shown. Otherwise nothing changes and the previous
    // result is returned, so repeated entries are ignored.
    if (mStat == QUESTIONINVIEW) {
      mStat = ANSWERRECEIVED;
      mLastTimed = System.nanoTime() - mTimer;
      // Converts nanoseconds to milliseconds: 1,500,000,000 ns gives 1500 ms.
      Long ms = mLastTimed / 1000000;

      // Integer.parseInt throws NumberFormatException on a non-numeric answer, after mStat has
      // already become ANSWERRECEIVED.
      mCurrentCorrect = Integer.parseInt(answer) == mCurrentItem.getCorrectAnswer();
      updateQuestion(answer);
      String feedbackText;
      Resources res = mContext.getResources();
      if (mCurrentCorrect) {
        feedbackText = res.getString(R.string.good);
      } else {
        feedbackText = res.getString(R.string.wrong);
      }
      cntAnswered++;
      if (mCurrentCorrect) {
        cntCorrect++;
      } else {
        cntWrong++;
        mFaultMemory.add(this.mCurrentItem.getId());
        mFaultAnswerMemory.add(Integer.parseInt(answer));
      }
      mCurrentScoring = calcScoring(mCurrentCorrect);

      mFeedbackView.setText(feedbackText);

      // the 'normal' flow of events:
      Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.som_anim_out);
      // readyForNext fires when this out-animation ends, while onAnswered below is called right
      // away.
      anim.setAnimationListener(new Animation.AnimationListener() {

        @Override
        public void onAnimationEnd(Animation animation) {
          cardListener.readyForNext();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }
      });
      mQuestionLeft.setAnimation(anim);
      cardListener.onAnswered(mCurrentCorrect, mCurrentScoring, ms);
    }
    return mCurrentCorrect;
  }

  private void doFinish() {
    // CARDFINISHED makes a later next() show the current question again rather than advance.
    mStat = CARDFINISHED;
    cardListener.onFinished(cntAnswered, cntCorrect, cntWrong);
  }

  public int next() {

    return next(false);
  }

  /**
   * Dispatches on mStat and returns the state after the call, for example -1 when the views are
   * missing.
   */
  public int next(boolean fake) {
    // Without bound views, no branch below matches, so nothing else happens.
    if (mQuestionLeft == null || mTitleView == null) {
      mStat = NOTSETUP;
    }
    if (mStat == PREPAREFORQUESTION) {
      cardListener.onPrepareForQuestion();
      if (hinted)
        showHint(true);
      else
        showQuestion(false);
    } else if (mStat == HINTINVIEW) {
      // The hint is shown (without animation, or its animation has ended), so the question comes
      // in animated.
      showQuestion(true);
    } else if (mStat == HIDEHINTFORQUESTION) {
      mStat = HINTANIMATED;
    } else if (mStat == QUESTIONINVIEW || mStat == ANSWERRECEIVED) {
      // Runs both after an answer and when a shown question is skipped; a skipped question is not
      // counted in cntAnswered. With nosets the run ends after the first question whatever the set
      // size. Example: with 3 items, mPos 2 becomes 3, so doFinish reports the counters.
      mPos++;
      if (mPos < mItems.length && !nosets)
        showQuestion(false);
      else
        doFinish();
    } else if (mStat == CARDFINISHED) {
      // mPos is not reset, so this shows the item at mPos if it is still in range, otherwise the
      // last item again.
      showQuestion(false);
    }
    return mStat;
  }

  public boolean enterAnswer(String answer) {
    return AnswerReceived(answer, false);
  }

  /**
   * Shows a tentative answer without scoring it or changing the state.
   */
  public void updateAnswer(String answer) {
    updateQuestion(answer);
  }

  /**
   * The measured ms is not passed here. The score depends on correctness, the item's getNoemer()
   * and getProduct() values, and the shuffled flag.
   */
  private int calcScoring(boolean correct) {
    // time not relevant yet here!
    long responsetime = 2;// TODO insert real timing
    return ScoreManager.CalcScore(correct, mCurrentItem.getNoemer(), mCurrentItem.getProduct(), responsetime, shuffled, false, false);
  }

}
