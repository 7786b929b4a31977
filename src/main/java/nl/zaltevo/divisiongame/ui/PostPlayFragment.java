/*
 * Shows the outcome of a finished game: level, score, feedback texts and a star rating, with
 * buttons to return to the map or play again. Level number and player name come from the fragment
 * arguments in onCreate. The Result must be handed in through setResults before onStart, which
 * fills the views; without a Result only the level label is set. Both buttons act on the hosting
 * GameScreenActivity, which must be of that class.
 */
package nl.zaltevo.divisiongame.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import nl.zaltevo.divisiongame.R;
import nl.zaltevo.divisiongame.db.DatabaseManager;
import nl.zaltevo.divisiongame.model.Fault;
import nl.zaltevo.divisiongame.model.Result;

public class PostPlayFragment extends Fragment {

	private String mPlayerName;
	private int mLevel;
	private Result mResult;
	
	private Button btnMain;
	private Button btnSub;
	private RelativeLayout layFeedback;
	private RelativeLayout layButtons;
	private ImageView rbStars;
	private TextView txtLevel;
	private TextView txtScore;
	private TextView txtFeedbackConclusion;
	private TextView txtFeedbackCorrect;
	private TextView txtFeedbackFault;
	private TextView txtFeedbackBonus;
	private TextView txtFeedbackMore;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args=getArguments();
		// Defaults keep the screen working without arguments: an empty name and level 1.
		mPlayerName="";
		if (args!=null && args.containsKey("playername"))
			mPlayerName = args.getString("playername");
		mLevel=1;
		if (args!=null && args.containsKey("levelnum"))
			mLevel = args.getInt("levelnum");		
	}
	
	@Override
	public void onResume() {
		super.onResume();

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.play_feedback,container,false);
		btnMain = (Button) contentView.findViewById(R.id.btnMain);
		btnSub = (Button) contentView.findViewById(R.id.btnSub);
		layFeedback = (RelativeLayout) contentView.findViewById(R.id.layFeedback);
		layButtons = (RelativeLayout) contentView.findViewById(R.id.layButtons);
		rbStars = (ImageView) contentView.findViewById(R.id.ratingStars);
		txtLevel = (TextView)contentView.findViewById(R.id.tvLevel);
		txtScore = (TextView)contentView.findViewById(R.id.tvScore); 
		rbStars = (ImageView)contentView.findViewById(R.id.ratingStars);
		txtFeedbackConclusion = (TextView)contentView.findViewById(R.id.tvFeedbackConclusion);
		txtFeedbackCorrect = (TextView)contentView.findViewById(R.id.tvFeedbackCorrect);
		txtFeedbackFault = (TextView)contentView.findViewById(R.id.tvFeedbackFault);
		txtFeedbackBonus = (TextView)contentView.findViewById(R.id.tvFeedbackBonus);
		txtFeedbackMore = (TextView)contentView.findViewById(R.id.tvFeedbackMore);
		return contentView;
	}
	
	@Override
	public void onStart() {
		super.onStart();

		btnMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goMap();
			}
		});
		
		btnSub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doReplay();
			}
		});
		
		Context context=getActivity().getApplicationContext();
		txtLevel.setText(context.getString(R.string.label_level, mLevel));
		if (mResult!=null) {
			String playername="";
			//check if this could still a "unknown" name, which would be pointless
			if (!mPlayerName.startsWith("unk"))
				playername = mPlayerName;
			txtFeedbackConclusion.setText( String.format(mResult.getResultMessage(), playername));
			txtFeedbackCorrect.setText(mResult.getCorrect(context));
			txtFeedbackFault.setText(mResult.getFault(context));
			txtFeedbackBonus.setText("");
			txtFeedbackMore.setText("");
			txtScore.setText(String.valueOf(mResult.getCurrentScore()));
			int stars=mResult.defineMastered();
			Log.v("RESULT",String.format("to award %d stars", stars));
			Drawable rateDrawable;
			// The star0 drawable is only the fallback; for 1 to 3 stars the matching drawable
			// replaces it and is set on the image view.
			rateDrawable = ContextCompat.getDrawable(context, R.drawable.star0_rating);
		
			switch (stars) {
				case 1: 
					rateDrawable = ContextCompat.getDrawable(context, R.drawable.star1_rating);
					rbStars.setImageDrawable(rateDrawable);
					break;
				case 2: 
					rateDrawable = ContextCompat.getDrawable(context, R.drawable.star2_rating);
					rbStars.setImageDrawable(rateDrawable);
					break;
				case 3: 
					rateDrawable = ContextCompat.getDrawable(context, R.drawable.star3_rating);
					rbStars.setImageDrawable(rateDrawable);
					break;
			}
			//start animation on the image, if there are stars to show
			if (stars>0) {
				// The 1 to 3 star drawables are frame animations; setCallback lets the drawable
				// redraw the image view on each frame, and setVisible with restart true starts it
				// from the first frame.
				AnimationDrawable frameAnimation =(AnimationDrawable)rateDrawable;
				frameAnimation.setCallback(rbStars);
				frameAnimation.setVisible(true, true);
			}
			else
				rbStars.setVisibility(View.INVISIBLE);
				
			
			// Feedback and buttons are shown only once a Result has filled them.
			layFeedback.setVisibility(View.VISIBLE);
			layButtons.setVisibility(View.VISIBLE);
			//check if a replay makes sense
			if (mResult.isCorrections())
			{	//check if any faults registered
				// For a corrections game, replay stays available only while the player still has
				// faults stored; with an empty list the replay button is removed from the layout.
				List<Fault> faultsRegistered=DatabaseManager.getInstance().getFaults(mResult.getPlayerId(),false);
				if (faultsRegistered.size()==0)
					btnSub.setVisibility(View.GONE);	//hide the replay button
			}
		}
	}
	
	/**
	 * Starts the new game on the host first, then removes this fragment.
	 */
	private void doReplay() {
		((GameScreenActivity)getActivity()).startGame();
		((GameScreenActivity)getActivity()).dismissPostPlayFragment();
	}
	
	/**
	 * Removes this fragment first, then closes the game activity, passing true.
	 */
	private void goMap() {
		((GameScreenActivity)getActivity()).dismissPostPlayFragment();
		((GameScreenActivity)getActivity()).finishGameActivity(true);
	}
	
	/**
	 * Must be called before onStart for the result to show; a later call shows nothing until
	 * onStart runs again.
	 */
	public void setResults(Result result) {
		mResult = result;
	}
}
