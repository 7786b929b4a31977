/*
 * Runs one play session of a card-based quiz: it builds the card view, asks a question generator
 * for sets of questions, and feeds them to a card flipper whose callbacks drive scoring, progress
 * and set changes. User input arrives through handleInput and is forwarded to the flipper, while
 * the answer choices and feedback animations go to an input dialog fragment looked up by the tag
 * "input_dialog". A hold flag lets the host pause the flow; events that arrive while held are
 * recorded in mResumeStopAndGo and replayed on resume. When the generator reports no further set,
 * the totals are turned into a Result, the player is saved, and the host activity dismisses this
 * fragment.
 */
package nl.zaltevo.divisiongame.ui;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Random;

import nl.zaltevo.divisiongame.R;
import nl.zaltevo.divisiongame.animation.FlipView;
import nl.zaltevo.divisiongame.core.GameCardFlipper;
import nl.zaltevo.divisiongame.core.QuestionGenerator;
import nl.zaltevo.divisiongame.core.SoundManager;
import nl.zaltevo.divisiongame.db.DatabaseManager;
import nl.zaltevo.divisiongame.model.Player;
import nl.zaltevo.divisiongame.model.Result;
import nl.zaltevo.divisiongame.util.Log;

public class CardGameFragment extends Fragment implements GameCardFlipper.CardListener { 
	protected static final String TAG = "CardViewerFragment";
	/**
	 * Passed unchanged to GameCardFlipper.getInstance in onCreateView, so the flipper always
	 * receives null as its flags.
	 */
	private static final String CARD_FLAGS = null;
    
    private Bundle mArgs;
	
    private GameCardFlipper mGameCardFlipper; 
	private FlipView mFlipView;
	/**
	 * Set nowhere in this class, so a tap on the content view only closes the game if this becomes
	 * true.
	 */
	private boolean mCardListFinished = false;
	private View mView;
	private RelativeLayout mFlipBox;
	private Button mControlBtn;
	private Button mBtnClose;
	private QuestionGenerator mQuestions;
	private Player mCurrentPlayer;
	private int mCurrentScore = 0;
	private int mTimedTotal = 0;
	/**
	 * Speed mode, cycled 0→1→2→0: 0 shows hints and animates set changes, 1 hides hints but still
	 * animates, 2 hides hints and swaps sets without animation.
	 */
	private int mToggleState = 0;
	private int mResumeStopAndGo = 0; // 0=none, 1=answer right away, 2=do next, 3=flip to next set
	private int mCntAnswered;
	private int mCntCorrect;
	private int mCntWrong;
	private Result mResult;
	private boolean mSoundOn;
	private boolean isOnHold;
	private boolean allowAnswering = false;
	private boolean mIsFlippingBetweenSets;
	private int newProgessVal;
	private int oldProgessVal;
	private ProgressBar mProgressBar;
	private int mLatestCorrect;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mArgs = getArguments();
			mSoundOn = mArgs.getBoolean("soundSetting", false);
		}
		// init the overlay animation
		mFlipView = new FlipView();
	}
	
	/**
	 * Called from onStart, so it runs every time the fragment becomes visible; mProgressBar and
	 * mControlBtn must already be set by onCreateView.
	 */
	public void reset() {
		initQuestionManagerFragment(mArgs);
		setupCardFlipper();
		mCurrentScore = 0;
		mTimedTotal = 0;
		mCntAnswered = 0;
		mCntCorrect = 0;
        mCntWrong = 0;
        mResult = null;
		mProgressBar.setProgress(0);
        
        setToggleButtonSpeedControl();
        
		// The input dialog is shown again unless an existing ChooseDialogFragment reports isOk().
		Fragment frag = getActivity().getSupportFragmentManager().findFragmentByTag("input_dialog");
		if (frag != null && frag.getClass() == ChooseDialogFragment.class) {
			ChooseDialogFragment id = (ChooseDialogFragment) frag;
			if (!id.isOk()) {
				( (GameScreenActivity) getActivity() ).startInputDialogFragment(mView);
			}
		} else {
			( (GameScreenActivity) getActivity() ).startInputDialogFragment(mView);
		}
		// Starts play on the first card after the flipper has been prepared above.
		if (mGameCardFlipper != null)
			mGameCardFlipper.next();
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
    }
    
	@Override
	public void onStart() {
		super.onStart();
		reset();
	}
	
    @Override
    public void onResume() {
        super.onResume();
        
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The last two arguments ensure LayoutParams are inflated
        // properly.
		final View contentView = inflater.inflate(R.layout.play_scene1, container, false);
		mView = contentView;
		
		mGameCardFlipper = GameCardFlipper.getInstance(contentView, CARD_FLAGS);

		mFlipBox = (RelativeLayout) contentView.findViewById(R.id.flipbox);
		
		mBtnClose = (Button) contentView.findViewById(R.id.btnClose);
		mBtnClose.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
                doCardListFinished();
			}
		});
		contentView.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
			    if (mCardListFinished) {
			        doCardListFinished(); 
			    }
			}
		});
		mControlBtn = (Button) contentView.findViewById(R.id.controlButton);
		mControlBtn.setVisibility(View.GONE);

		// Reads the speed mode saved with the player, so the mode chosen last time is used again.
		mCurrentPlayer = DatabaseManager.getInstance(getActivity().getApplicationContext()).getPlayer();
		if (mCurrentPlayer != null)
			mToggleState = mCurrentPlayer.getSpeedControlPref();
		// The speed control button only appears once the player has acquired game item 1;
		// otherwise it stays GONE and mToggleState can only change through setupCardFlipper.
		if (mCurrentPlayer != null && mCurrentPlayer.isGameItemAcquired(1)) {
			mControlBtn.setVisibility(View.VISIBLE);
			mControlBtn.setOnClickListener( new View.OnClickListener() {
				public void onClick(View v) {
					nextToggleButtonSpeedControl();
					setToggleButtonSpeedControl();
				}
			});
		}

		( (GameScreenActivity) getActivity()).startInputDialogFragment(mView);
		
		mProgressBar = (ProgressBar) contentView.findViewById(R.id.progressBar);
		mProgressBar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.green_progress));
		mProgressBar.setProgress(0);

		return contentView;
	}

	public void setOnHold() {
		setOnHold(false);
	}
	
	public void resetOnHold() {
		setOnHold(true);
	}
	
	/**
	 * setOnHold() always holds; resetOnHold() only leaves the hold if one is active, and then
	 * replays the deferred step through doResume, which always returns false so isOnHold is
	 * cleared.
	 */
	private void setOnHold(boolean resume) {
		if (resume && isOnHold) {
			isOnHold = doResume();
		} else {
			isOnHold = true;
		}		
	}
	
	/**
	 * Replays the step recorded while held: 1 lets the current question be answered, 2 advances to
	 * the next card, 3 changes to the next set.
	 */
	private boolean doResume() {
		switch (mResumeStopAndGo) {
			case 0:
				//all is well...
				break;
			case 1:
				//allow trying to answer right away
				allowAnswering = true;
				break;
			case 2:
				//go on to the next card
				mGameCardFlipper.next(); 
				break;
			case 3:
				//flip to the next set
				handleTheFlipping();
				doJumping();
				break;
		}
		return false;
	}

	private void setupCardFlipper() {
		// The generator is initialised only if it is not ready yet, and a set is prepared before
		// the flipper reads it.
		if (!mQuestions.isReady()) mQuestions.init(mArgs);
		mQuestions.prepareNextQuestionSet();
		
		mGameCardFlipper.init( getActivity().getApplicationContext(), this);
		if (mQuestions.isCorrectionsGame()) {
			mGameCardFlipper.prepareQuestion(mQuestions.getQuestionCorrection());
		} else {
			mGameCardFlipper.prepareSet(mQuestions.getQuestionSet());
		}
		// Without hints, mode 0 is raised to 1 so the speed control never claims hints are on.
		if (!mQuestions.isHinted()) {
			if (mToggleState == 0) mToggleState = 1;
			mGameCardFlipper.setHinted(false);
		}
		mGameCardFlipper.setShuffled(mQuestions.isShuffled());
		mGameCardFlipper.setNoSets(mQuestions.isNoSets());
		// Counters are per-session totals and restart here; onFinished adds each set's counts to
		// them.
		mCntAnswered = 0;
		mCntCorrect = 0;
        mCntWrong = 0;
	}
	

	/**
	 * Input is dropped while held; an enter before the question allows answering only updates the
	 * shown answer instead of submitting it.
	 */
	public void handleInput(boolean enter, String input) {
		if (!isOnHold) {
			if (enter && allowAnswering) {
				mGameCardFlipper.enterAnswer(input);
			} else {
				mGameCardFlipper.updateAnswer(input);
			}
		}
	}

	/**
	 * Packs the session totals plus the running score and time into a Result and lets it build its
	 * own message.
	 */
	private Result getScoreFeedback(int cntAnswered, int cntCorrect, int cntWrong) {
		Result result = new Result();
		result.setPlayed(cntAnswered);
		result.setPlayerId(mQuestions.getPlayerId());
		result.setCorrect(cntCorrect);
		result.setFault(cntWrong);
		result.setCurrentScore(mCurrentScore);
		result.setGameMode(0);
		result.setCorrections(mQuestions.isCorrectionsGame());
		result.setTimed(mTimedTotal);
		result.makeResultMessage(getActivity().getApplicationContext());
		return result;
	}


	/**
	 * Reached from the close button, from a tap once finished, and from onFinished; mResult is
	 * null when the game is closed before the last set, so only a completed game gets the level
	 * attached.
	 */
	private void doCardListFinished() {
        // Save player
        DatabaseManager.getInstance().createOrUpdatePlayer(mCurrentPlayer);
        if (mResult != null && mQuestions != null) {
            mResult.setLevelJustPlayed(mQuestions.getCurrentLevel());
        }
        ( (GameScreenActivity) getActivity()).dismissCardGameFragment(mResult);
	}
	
	public View getView() {
		return mView;
	}

	@Override
	public void onPrepareForQuestion() {

		// Answering stays blocked until onNewQuestion has delivered the new answers.
		allowAnswering = false;
		// clear the user input faces 
		Fragment frag = getActivity().getSupportFragmentManager().findFragmentByTag("input_dialog");
		if (frag != null && frag.getClass() == ChooseDialogFragment.class) {
			ChooseDialogFragment id = (ChooseDialogFragment) frag;
			id.clearAnswers();
		}
	}

	@Override
	public void onHintInView() {

		// Resets the run of correct answers that doJumping uses to choose its animation.
		mLatestCorrect = 0;
	}

	@Override
	public void onNewQuestion(String[] answers, int pos, int length) { 	
		// pass answers to input dialog

		Fragment frag = getActivity().getSupportFragmentManager().findFragmentByTag("input_dialog");
		if (frag != null && frag.getClass() == ChooseDialogFragment.class) {
			ChooseDialogFragment id = (ChooseDialogFragment) frag;
			id.setAnswers(answers);
		}
		// show progress
		float progressfactor = ((float) (pos +1) ) / length;
		showProgress (progressfactor);
		// If held, answering is deferred to resume by recording step 1.
		if (isOnHold) {
			mResumeStopAndGo = 1;
		} else {
			allowAnswering = true;
		}
	}

	@Override
	public void onAnswered(boolean correct, int scoring, Long time) {
		//*******	update score & provide feedback
		if (mSoundOn) {
			playFeedbackSound(correct);
		}
		if (correct) {
			// mLatestCorrect counts correct answers since the last onHintInView, not in a row.
			mLatestCorrect++;
		}
		doResponse(correct);
		mCurrentScore = mCurrentScore + scoring;
		// Time is summed as whole units from the Long, so a null time would throw here.
		mTimedTotal = mTimedTotal + time.intValue();
		
		// update the scorebox
		Fragment frag = getActivity().getSupportFragmentManager().findFragmentByTag("scoreUI");
		if (frag != null && frag.getClass() == ScoreFragment.class) {
			ScoreFragment scoreFragment = (ScoreFragment) frag;
			scoreFragment.updateScore(mCurrentScore, scoring);
		}
	}

	private void playFeedbackSound(boolean correct) {
		Random generator = new Random();
		// r is 0..2, so correct answers play sound 1, 2 or 3 and wrong ones 5, 6 or 7, picked at
		// random.
		int r = generator.nextInt(3);
		SoundManager.playSound(correct ? (r+1) : (r+5), 1.0f); 
	}

	@Override
	public void readyForNext() {
		// While held the advance is deferred by recording step 2 for doResume.
		if (isOnHold) {
			mResumeStopAndGo = 2;
		} else {
			mGameCardFlipper.next();
		}
	}

	@Override
	public void onFinished(int cntAnswered, int cntCorrect, int cntWrong) {
		Log.v(String.format("question(s) answered (%d), c:%d, f:%d", cntAnswered, cntCorrect, cntWrong));
		// Adds this set's counts to the session totals before deciding whether the game ends.
		mCntAnswered = mCntAnswered + cntAnswered;
		mCntCorrect = mCntCorrect + cntCorrect;
        mCntWrong = mCntWrong + cntWrong;
        // A true return ends the game: faults are handed to the generator, the Result is built
        // from the totals, and the fragment closes; otherwise the next set is loaded.
        if (mQuestions.prepareNextQuestionSet()) {
        	// if in correction-mode store faults made
        	mGameCardFlipper.clearTexts();
        	ArrayList<String> faultsMade = mGameCardFlipper.getFaultList();
			mQuestions.storeFaultsMade(faultsMade, mGameCardFlipper.getFaultAnswerList());
            mResult = getScoreFeedback(mCntAnswered, mCntCorrect, mCntWrong);
        	doCardListFinished();
        } else {
        	handleTheFlipping(); 
        	doJumping();
        }
	}

	@Override
	public void onSomeThingWrong(String whatwrong) {
	}


	private void doResponse(boolean correct) {
		Fragment frag = getActivity().getSupportFragmentManager().findFragmentByTag("input_dialog");
		if (frag != null && frag.getClass() == ChooseDialogFragment.class) {
			ChooseDialogFragment id = (ChooseDialogFragment) frag;
			id.doResponsAnim(correct);
		}
	}

	
	private void doJumping() {
		Fragment frag = getActivity().getSupportFragmentManager().findFragmentByTag("input_dialog");
		if (frag != null && frag.getClass() == ChooseDialogFragment.class) {
			ChooseDialogFragment id = (ChooseDialogFragment) frag;
			// Passes true only when more than one correct answer was counted since the last hint,
			// e.g. 2 gives true, 1 gives false.
			id.doJumpAnims(mLatestCorrect > 1 ? true : false);
		}

	}

	private void handleTheFlipping() {
		if (mIsFlippingBetweenSets) {
			// The next set is loaded at the midpoint of the rotation, while the box is edge-on,
			// and play continues only when the rotation ends.
			mFlipView.applyRotation(mFlipBox, 800, new FlipView.FlipListener() {
				@Override
				public void onStart() {
					
				}
				@Override
				public void onIntermediate() {
					
					mGameCardFlipper.prepareNext(mQuestions.getQuestionCorrOrSet(), mQuestions.isCorrectionsGame());				
				}
				@Override
				public void onFinished() {
					mGameCardFlipper.next(); 
				}
			});
		}
		else {
			// Without animation the next set is loaded and started at once.
			mGameCardFlipper.prepareNext(mQuestions.getQuestionCorrOrSet(), mQuestions.isCorrectionsGame());
			mGameCardFlipper.next();
		}
	}
	
	private void nextToggleButtonSpeedControl() {
		mToggleState++;
		if (mToggleState > 2) mToggleState = 0;
	}
	
	/**
	 * Does nothing at all while mGameCardFlipper is null; otherwise applies the mode to the
	 * flipper, stores it in the player for saving in doCardListFinished, and sets the button
	 * image.
	 */
	private void setToggleButtonSpeedControl() {
		Drawable bt;
		Resources res = getActivity().getApplicationContext().getResources();
		bt = res.getDrawable(R.drawable.control_button_1);

		if (mGameCardFlipper != null) { 
			switch (mToggleState) {
			case 0: // orignal
				mGameCardFlipper.setHinted(true);
				mIsFlippingBetweenSets = true;
				bt = res.getDrawable(R.drawable.control_button_1);
				break;
			case 1: // fast flip
				mGameCardFlipper.setHinted(false);
				mIsFlippingBetweenSets = true;
				bt = res.getDrawable(R.drawable.control_button_2);
				break;
			case 2: // extreme fast flip
				mGameCardFlipper.setHinted(false);
				mIsFlippingBetweenSets = false;
				bt = res.getDrawable(R.drawable.control_button_3);
				break;
			}

			if (mCurrentPlayer != null) {
				mCurrentPlayer.setSpeedControlPref(mToggleState);
			}


			// setBackground exists only from API 16; older versions use the deprecated
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mControlBtn.setBackground(bt);
			} else {
				mControlBtn.setBackgroundDrawable(bt);
			}
		}
	}

	//Handler for progressbar
	private Handler handler = new Handler();
	/**
	 * Animates the bar toward newProgessVal, reposting itself until it is reached. The step is a
	 * 25th of the remaining distance plus one, capped at 5, e.g. from 100 to 300 gives 200/25+1 =
	 * 9, capped to 5. The delay grows from 3 to 11 ms as p goes from 0 to 1, e.g. halfway (p =
	 * 0.5) gives 3+4 = 7 ms, so the bar slows near the target.
	 */
	private Runnable myRunnable = new Runnable() {
		@Override
		public void run() {
			if (mProgressBar.getProgress() < newProgessVal) {
				//Mark progress speed
				int step = (newProgessVal - mProgressBar.getProgress())/25 + 1;
				if (step > 5) step = 5;
				mProgressBar.incrementProgressBy(step);
				mProgressBar.invalidate();
				float p = (float) (mProgressBar.getProgress() - oldProgessVal) / (newProgessVal - oldProgessVal);
				int delay = (int) (3 + 8*p);
				handler.postDelayed(myRunnable, delay);
			}
		}
	};

	private void showProgress(float factor) {
		oldProgessVal = mProgressBar.getProgress();
		// Target is the set-level progress plus this set's step scaled by the fraction; the
		// compound += truncates the float result to int.
		newProgessVal = mQuestions.getPercentageProgressInSets();
		newProgessVal +=  mQuestions.getPercentageProgressSetsStepSize()*factor;
		handler.postDelayed(myRunnable, 10);
		// A target above 1000 cancels the just-posted animation, so the bar is not advanced then.
		if (newProgessVal > 1000) handler.removeCallbacks(myRunnable);
	}
	
	/**
	 * The generator is kept as a view-less fragment under the tag "questiongenerator", so one
	 * instance is reused across resets and is re-initialised with the arguments rather than
	 * recreated.
	 */
	private void initQuestionManagerFragment (Bundle args) {

		FragmentManager fm = getActivity().getSupportFragmentManager();
		
		// create the question generator fragment on first use
		mQuestions = (QuestionGenerator) fm.findFragmentByTag("questiongenerator");
		if (mQuestions == null) {
			mQuestions = new QuestionGenerator();
			mQuestions.setArguments(args);
			fm.beginTransaction()
			.add(mQuestions, "questiongenerator")
			.commit();
		} else {
			// re-init the existing generator
			mQuestions.init(args);
		}
	}
}
