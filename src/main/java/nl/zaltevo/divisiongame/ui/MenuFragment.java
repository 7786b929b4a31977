/*
 * Shows the main menu: the start button and logo slide in from the left on start, and a tap slides
 * the items out to the right before handing control on. A tap posts a delayed action on the shared
 * handler and runs menusMoveOut at once. The host is told of the choice, or an existing board is
 * shown, only after DISMISSDELAY. isAnimatingOut is set by the slide-out and cleared in onStart,
 * and keeps further taps from posting more actions. The host supplies the CallBack through
 * setCallBack; with none set, choices are dropped.
 */
package nl.zaltevo.divisiongame.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

import nl.zaltevo.divisiongame.R;

public class MenuFragment extends Fragment {
	
	//make it a tad extra
	private static final long DISMISSDELAY=1100+50;
	/**
	 * Stagger between items: each animation starts order times this late, so with orders 1 to 4
	 * the start button moves at 150 ms and the logo at 600 ms.
	 */
	private static final long MOVEOFFSET=150;
	
	private Button btnStart;
	private Button btnLeaderboard;
	private Button btnProfile;
	private LinearLayout btnLogo;
	private Button mBtnSettings;
	private View mView;
	
	private CallBack callBack;
	
	public interface CallBack {
		public void onSelectStartGame();
		public void onSelectLeaderboard();
		public void onSelectProfile();
		public void onSettingsButton();
	}
	
	/**
	 * Set by menusMoveOut and cleared in onStart when the menu slides back in.
	 */
	boolean isAnimatingOut=false;
	
    Handler handler = new Handler();
 
    /**
     * Starts all four slide-outs at once; each has its own start offset, so they leave one after
     * another.
     */
    Runnable menusMoveOut = new Runnable() {
	   @Override
	   public void run() {
		   isAnimatingOut=true;
		   setMoveOutAnim(btnStart,1);
		   setMoveOutAnim(btnLeaderboard,2);
	       setMoveOutAnim(btnProfile,3);
	       setMoveOutAnim(btnLogo,4);
	   }
	};
    /**
     * Matches the exact class of the fragment tagged boardUI, so a board left over from an earlier
     * game is shown again with touch re-enabled; only when there is none is the host asked to
     * start a new game.
     */
    Runnable menusFragmentDismiss = new Runnable() {
 	   @Override
 	   public void run() {
 			//check if boardfragment is good for replay, otherwise create new one
 	   	    Fragment frag = getActivity().getSupportFragmentManager().findFragmentByTag("boardUI");
 			if (frag!=null && frag.getClass()==BoardFragment.class) {
 				((BoardFragment)frag).setVisibility(true);
 				((BoardFragment)frag).enableTouchListeners(true);
 			}
 			else
 				if (callBack!=null)
 					callBack.onSelectStartGame();

 	   }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The dismiss still posted after a start tap would find no activity.
		handler.removeCallbacks(menusFragmentDismiss);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.menu_fragment, container, false);

		btnStart = (Button) mView.findViewById(R.id.button_start_game);
		btnLeaderboard = (Button) mView.findViewById(R.id.button_leaderboard);
		btnProfile = (Button) mView.findViewById(R.id.button_profile);
		btnLogo = (LinearLayout) mView.findViewById(R.id.layout_logo);
		mBtnSettings = (Button) mView.findViewById(R.id.btnSettings);
		mBtnSettings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.onSettingsButton();
				}
			}
		});
		return mView;
	}
	
	public void setCallBack(CallBack cb) {
		callBack = cb;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		btnProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For this button and the leaderboard button, the slide-out restarts on every tap,
				// but the callback is posted only while no slide-out is under way.
				if (!isAnimatingOut)
					handler.postDelayed(new Runnable()
					{
					    public void run()
					    {
					        if (callBack!=null)
					        	callBack.onSelectProfile();
					    }
					}, DISMISSDELAY);
				
				menusMoveOut.run();
			}
		});

		btnLeaderboard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isAnimatingOut)
					handler.postDelayed(new Runnable()
					{
					    public void run()
					    {
					        if (callBack!=null)
					        	callBack.onSelectLeaderboard();
					    }
					}, DISMISSDELAY);
				
				menusMoveOut.run();
			}
		});
			
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Here the slide-out is skipped as well during a running slide-out, so the dismiss
				// is posted just once.
				if (!isAnimatingOut) {
					handler.postDelayed(menusFragmentDismiss, DISMISSDELAY);
					menusMoveOut.run();
				}
					
			}
		});
		
		//move in transitions
		isAnimatingOut=false;

		//move in
		setMoveInAnim(btnStart,1);
		setMoveInAnim(btnLogo,4);

		// Only the start button and logo slide in; these two stay hidden, since only setMoveInAnim
		// makes a view visible again.
		btnLeaderboard.setVisibility(View.GONE);
		btnProfile.setVisibility(View.GONE);
		
	}
	
	private void setMoveOutAnim(View v,int order) {

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
               
		// Moves the view right by twice the screen width over 1500 ms; fill-after keeps it drawn
		// off screen afterwards, because its layout position never changes.
		Animation animation1 = new TranslateAnimation(0,metrics.widthPixels*2,  0,0f); 
	    animation1.setDuration(1500);
	    animation1.setFillAfter(true);
	    animation1.setFillBefore(true);
	    animation1.setStartOffset(order*MOVEOFFSET);
	    v.startAnimation(animation1);
	}
	private void setMoveInAnim(View v,int order) {

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
               
		// Starts two screen widths to the left and ends at the layout position; fill-before holds
		// the view off screen during its start offset, so it does not show in place first.
		Animation animation1 = new TranslateAnimation(metrics.widthPixels*-2, 0f, 0,0); 
	    animation1.setDuration(1500);
	    animation1.setFillAfter(true);
	    animation1.setFillBefore(true);
	    animation1.setStartOffset(order*MOVEOFFSET);
	    v.setVisibility(View.VISIBLE);  //can be gone in menu

	    
	    v.startAnimation(animation1);
	}	
}
