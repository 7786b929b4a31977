/*
 * Shows the level card before a game: level label, description, best score, expected number of
 * questions and a play button. onCreate reads the fragment arguments, which must be present. It
 * picks a setup by the gametype argument, treating unknown types as default, and composes the
 * texts as strings. onStart puts the texts into the views and wires the button to the hosting
 * MainscreenActivity. For a corrections level with no stored faults, the button only closes this
 * fragment.
 */
package nl.zaltevo.divisiongame.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import nl.zaltevo.divisiongame.R;
import nl.zaltevo.divisiongame.db.DatabaseManager;
import nl.zaltevo.divisiongame.model.Fault;
import nl.zaltevo.divisiongame.model.LevelsController;

public class PrePlayFragment extends Fragment {
	
	private static final int DEFAULT_AMOUNT = 19;
	private static final boolean BONUSGAME_ENABLED = true;
	
	private TextView txtLevel;
	private TextView txtLevelDescription;
	private TextView txtLevelHighScore;
	private TextView txtQuestions;
	private Button btnStart;

	private String mLevel;
	private String mDescription;
	private String mLevelHighScore;
	private String mQuestions;
	private int mPlayerId;
	private String mLevelId;
	
	/**
	 * When true, the play button closes this fragment instead of starting a game and gets the next
	 * icon; only the corrections setup sets it.
	 */
	private boolean mPlayButtonInActive;
	private int mPlayButtonPressCount=0;
	
	private View mView;
	
	private Resources mResources;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for the setup methods, which run in onCreate before any view exists.
		mResources = this.getActivity().getApplicationContext().getResources();
		mPlayButtonPressCount=0;
		Bundle args=getArguments();
		// args is read without a null check, so the fragment must be created with arguments;
		// without playerid the current database player is used.
		if (args.containsKey("playerid"))
			mPlayerId = args.getInt("playerid");
		else
			mPlayerId=DatabaseManager.getInstance().getPlayer().getId();
		if (args.containsKey("level"))
			mLevelId = args.getString("level");
		else
			mLevelId="";
		int level=1;
		if (args.containsKey("levelnum")) {
			level=args.getInt("levelnum");
		}
		// label_level is a format string taking the level number, which is 1 when levelnum is
		// missing.
		mLevel = String.format(mResources.getString(R.string.label_level),level);
		mPlayButtonInActive = false;
		
		//the method to query level description is calculated and set here
		String gameType="default";
		if (args.containsKey("gametype")) {
			gameType=args.getString("gametype");
		}
		
		if (gameType.equals("default")) {
			setupForCardGame(args);
		}
		else if (gameType.equals("corrections")) {
			setupForCorrectionsGame(args);
		}
		else if (gameType.equals("snakegame")) {
			setupForSnakeGame(args);
		}
		else if (gameType.equals("finalegame")) {
			// The finale setup sets nothing, so its description, high score and question texts
			// stay null and the views show empty text.
			setupForFinaleGame(args);
		}
		else {
			setupForCardGame(args);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.pre_play_dialog,container,false);
		
		//views are filled in onStart with the values composed at onCreate
		txtLevelDescription = (TextView) mView.findViewById(R.id.tvLevelDescription);
		txtLevel = (TextView) mView.findViewById(R.id.tvLevel);
		txtQuestions = (TextView) mView.findViewById(R.id.tvLevelQuestions);
		txtLevelHighScore = (TextView) mView.findViewById(R.id.tvLevelHighscore);
		return mView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		txtLevel.setText(mLevel);
		txtLevelDescription.setText(mDescription);
		txtLevelHighScore.setText(mLevelHighScore);
		txtQuestions.setText(mQuestions);
		
		btnStart = (Button) mView.findViewById(R.id.button_start_game);
		btnStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPlayButtonPressCount++;
				// The action is chosen at tap time from the flag composed in onCreate.
				if (mPlayButtonInActive)
					((MainscreenActivity)getActivity()).dismissPrePlayFragment();
				else
					((MainscreenActivity)getActivity()).StartCardGame();
			}
		});	
		Resources res = getActivity().getApplicationContext().getResources();
		if (mPlayButtonInActive)
		{
			// setBackground exists only from API 16; older devices throw NoSuchMethodError and use
			// the deprecated setBackgroundDrawable instead.
			try {
				btnStart.setBackground(res.getDrawable(R.drawable.button_next_icon));
			} catch (NoSuchMethodError e) {
	            btnStart.setBackgroundDrawable(res.getDrawable(R.drawable.button_next_icon));
	        }
		}	
	}

	private void setupForCorrectionsGame(Bundle args) {
		mLevelHighScore="";
		//default the words		
		mDescription = String.format(mResources.getString(R.string.label_level_description_faults));
		//check the database for how many faults
		int faults=0;
		// A null list counts as zero faults.
		List<Fault> faultsRegistered=DatabaseManager.getInstance(this.getActivity().getApplicationContext()).getFaults(mPlayerId,false);
		if(faultsRegistered != null) {
			faults=faultsRegistered.size();
		}
		//perfect game is no fault registered
		if (faults==0)
		{
			mPlayButtonInActive = true;		//the button will not start the game
		
			//Question message set for 'no faults'
			mQuestions = String.format(mResources.getString(R.string.label_level_questions_nofaults));
			
			//Hand out free achievement if no faults (in any case)
			LevelsController lc = LevelsController.getInstance();
			lc.setLevelAchieved(mLevelId, true);
		}
		// One fault takes the singular text with no count; more take the plural text with the
		// count, e.g. 4 faults format the faults string with 4.
		if (faults==1)
			mQuestions = String.format(mResources.getString(R.string.label_level_questions_fault));
		if (faults>1)
			mQuestions = String.format(mResources.getString(R.string.label_level_questions_faults),faults);
	}

	private void setupForCardGame(Bundle args) {
		// A missing or zero high score shows as a dash.
		int scoreLevel=0;
		if (args.containsKey("levelhighscore"))
			scoreLevel=args.getInt("levelhighscore");
		String scoreString=String.valueOf(scoreLevel);
		if (scoreLevel==0)
			scoreString="-";
		mLevelHighScore = String.format(mResources.getString(R.string.label_level_highscore),scoreString);
		
		// plier doubles the question count except in nosets mode, e.g. maxcards 10 gives 20
		// questions, or 10 in nosets.
		int plier=2;
		if (args.containsKey("gamemode"))
			if (args.getString("gamemode").equals("nosets"))		// half show
				plier=1;
		
		int recommendedAmount=0;		//0 is 'ignore
		if (args.containsKey("maxcards"))
			recommendedAmount=args.getInt("maxcards")*plier;
		
		boolean cardsMixed=false;
		if (args.containsKey("cardsmixed"))
			cardsMixed=args.getBoolean("cardsmixed");
		//determine the Question text for this game
		String questionMessage;
		if (cardsMixed)
			questionMessage=mResources.getString(R.string.label_level_questions_mixed);
		else
			questionMessage=mResources.getString(R.string.label_level_questions_inorder);
		
		// Without cardlist, or with a null array, description and questions are left unset.
		if (args!=null && args.containsKey("cardlist")) {
			int [] listOfTables = args.getIntArray("cardlist");
			if (listOfTables!=null) {
				//determine which tables to display description
				switch (listOfTables.length) {
					case 1:
						mDescription = String.format(mResources.getString(R.string.label_level_description_tables1),listOfTables[0]);
						break;
					case 2:
						mDescription = String.format(mResources.getString(R.string.label_level_description_tables2),listOfTables[0],listOfTables[1]);
						break;
					case 3:
						mDescription = String.format(mResources.getString(R.string.label_level_description_tables3),listOfTables[0],listOfTables[1],listOfTables[2]);
						break;
					default:
						mDescription = String.format(mResources.getString(R.string.label_level_description_tables4),intArrayAsString(listOfTables));
						break;
				}
				
				// Without maxcards the total is DEFAULT_AMOUNT per table, halved in integer
				// arithmetic: three tables with plier 2 give 19*3=57, 57/2=28, 28*2=56; with plier
				// 1 the total is 28.
				int recommendedTotal=recommendedAmount;
				//if none was given, determine from list and use default set
				if (recommendedAmount==0)
					recommendedTotal= (DEFAULT_AMOUNT*listOfTables.length)/2*plier;
				//use recommended amount value directly in the message text
				mQuestions = String.format(questionMessage,recommendedTotal);
			}
		}
	}
	
	/**
	 * Uses the same high score line as the card game, but fixed description and question texts.
	 */
	private void setupForSnakeGame(Bundle args) {
		int scoreLevel=0;
		if (args.containsKey("levelhighscore"))
			scoreLevel=args.getInt("levelhighscore");
		String scoreString=String.valueOf(scoreLevel);
		if (scoreLevel==0)
			scoreString="-";
		mLevelHighScore = String.format(mResources.getString(R.string.label_level_highscore),scoreString);
		//text texts are static
		mDescription = String.format(mResources.getString(R.string.label_level_description_snakebonusgame));
		mQuestions = String.format(mResources.getString(R.string.label_level_questions_bonus));
	}

	private void setupForFinaleGame(Bundle args) {
		//this level is a very special level
		
	}

	 //helper that brings array of ints as comma separted string
    private String intArrayAsString(int [] listOfTables) {
		// Joins the values with commas and puts the and string before the last one: {2,3,5,7}
		// gives 2, then ,3, then ,5, then the and string with spaces around it and 7. A null or
		// empty array gives an empty string.
		String tables="";
		if (listOfTables!=null && listOfTables.length!=0) 
			for (int i=0;i<listOfTables.length;i++) {
				if (i==listOfTables.length-1)
					tables+=" "+mResources.getString(R.string.and)+" ";
				else
					if (i>0)
						tables += ",";
				tables+=String.valueOf(listOfTables[i]);
			}
		return tables;
    }
}
