/*
 * Drives the four answer buttons and their labels that sit inside the view of the CardGameFragment
 * tagged "gameUI", giving each button a looping animated monster background. Answers are written
 * into the button tags and label texts, and a tap on a tagged button is forwarded to
 * GameScreenActivity.inputReceived. init should run first so a monster type is chosen; otherwise
 * mMonsterType stays -1 and the orange default set is used. The tapped button is remembered so
 * that doResponsAnim can later play a happy or sad reaction on it, and doJumpAnims bounces every
 * button.
 */
package nl.zaltevo.divisiongame.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import nl.zaltevo.divisiongame.R;
import nl.zaltevo.divisiongame.util.Log;

public class ChooseDialogFragment extends Fragment {

	/**
	 * Holds the answer read in onClick; it is reset to "" right after it is sent, and also by
	 * clear().
	 */
	private String input = "";
	private List<Button> mButtons;
	private List<TextView> mLabels;
	private Resources mResources;
	/**
	 * Set by getAnswer on each tap and stays null when the tap did not yield an answer;
	 * doResponsAnim only animates when it is non-null.
	 */
	private Button pressedButton;
	private Drawable mMonsterNormal, mMonsterTongue, mMonsterBlink
			, mMonsterWink1, mMonsterWink2, mMonsterLonk, mMonsterSad;
	/**
	 * -1 until init runs, then 0 to 3; prepareMonsters sends both -1 and 0 to the default orange
	 * set.
	 */
	private int mMonsterType          = -1;
	/**
	 * getAnswers returns this array; setAnswers writes tags and label texts but leaves this array
	 * unchanged.
	 */
	private String[] mAnswers = { "0", "1", "3", "4" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	public void init(Resources res) {
		mResources = res;
		// nextInt(4) gives 0..3, so the default orange monster and the three other sets each get
		// one value.
		mMonsterType = new Random().nextInt(4);
		Log.v("INIT" + String.valueOf(mMonsterType));
	}
	
	public boolean isOk() {
		// True only after initButtonsAndLabels has built both lists.
		return (mButtons != null && mLabels != null);
	}
	
	/**
	 * Returns false when no CardGameFragment is found, its view is not created yet, or a lookup or
	 * cast throws; clearAnswers retries it for as long as mButtons is null.
	 */
	public boolean initButtonsAndLabels() {
		View v = null;
		Fragment frag = getActivity().getSupportFragmentManager().findFragmentByTag("gameUI");
		// An exact class comparison, so a subclass of CardGameFragment would not match.
		if (frag != null && frag.getClass() == CardGameFragment.class)
			v = frag.getView();
		

		if (v == null)
			return false;
		
		try {
			mButtons = new ArrayList<Button>();
			mButtons.add((Button) v.findViewById(R.id.btnAnswer1));
			mButtons.add((Button) v.findViewById(R.id.btnAnswer2));
			mButtons.add((Button) v.findViewById(R.id.btnAnswer3));
			mButtons.add((Button) v.findViewById(R.id.btnAnswer4));
			
			mLabels = new ArrayList<TextView>();
			mLabels.add((TextView) v.findViewById(R.id.txtAnswer1));
			mLabels.add((TextView) v.findViewById(R.id.txtAnswer2));
			mLabels.add((TextView) v.findViewById(R.id.txtAnswer3));
			mLabels.add((TextView) v.findViewById(R.id.txtAnswer4));
			
			// Each button gets its own AnimationDrawable with its own random frames, so the
			// monsters do not blink in step; prepareMonsters reloads the drawables on every call.
			for (int i=0; i < mButtons.size(); i++) {
				Button b = mButtons.get(i);
				b.setOnClickListener(new AnswerListener());
				AnimationDrawable adw = createMonsterFrameAnim();
				setButtonBackgroundSpecial(adw, b);
				startFrameAnim(adw, b);
			}
			
			// Starts with every label hidden and every tag empty, so taps are ignored until
			// setAnswers runs.
			clearAnswers();

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	public String[] getAnswers() {
		return mAnswers;
	}

	/**
	 * Needs at least four answers. A shorter array throws on the missing index and returns false,
	 * but the buttons before that index keep their new values. It also returns false when the
	 * buttons have not been found yet.
	 */
	public boolean setAnswers(String[] answers) {	

		try {
			if (mButtons != null && mLabels != null) {
				for (int i = 0; i < mButtons.size(); i++) {
					Button b = mButtons.get(i);
					b.setOnClickListener(new AnswerListener());
					// The tag is what getAnswer reads back when the button is tapped.
					b.setTag(answers[i]);
					TextView tv = mLabels.get(i);
					tv.setTag(answers[i]);
					tv.setText(answers[i]);
					tv.setVisibility(View.VISIBLE);
				}
				return true;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}

	public void clearAnswers() {
		// Lazily finds the views; if that still fails there is nothing to clear.
		if (mButtons == null && !initButtonsAndLabels())
			return;
		
		for (int i = 0; i < mButtons.size(); i++) {
			Button b = mButtons.get(i);
			b.setOnClickListener(new AnswerListener());
			// An empty tag makes getAnswer return "", so onClick ignores taps on cleared buttons.
			b.setTag("");
			TextView tv = mLabels.get(i);
			tv.setTag("");
			tv.setText("");
			tv.setVisibility(View.GONE);
		}
	}	
	
	private class AnswerListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			try {

				Animation anim = AnimationUtils.loadAnimation(
						getActivity().getApplicationContext(), R.anim.popin_fast_anim);

				// read the answer of the pressed button
				input = getAnswer(v);
				
				// Empty answers from cleared buttons are neither sent nor animated.
				if (input.length() > 0) {
		            // send received input
		            ((GameScreenActivity)getActivity()).inputReceived(true, input);
		            
		            // animate
		            v.startAnimation(anim);
		            
		            input = "";
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Loads the seven drawables for mMonsterType. When the fragment is detached (no context), it
	 * returns and leaves the previous drawables in place, which may still be null.
	 */
	private void prepareMonsters() {
		
		Context ctx = getContext();
		if (ctx == null)
			return;
		
		switch(mMonsterType) {
		
		case 1:
			// green monster
			mMonsterNormal	= ContextCompat.getDrawable(ctx, R.drawable.greenmonster);
			mMonsterTongue	= ContextCompat.getDrawable(ctx, R.drawable.greenmonstertongue);
			mMonsterBlink	= ContextCompat.getDrawable(ctx, R.drawable.greenmonsterblink);
			mMonsterWink1	= ContextCompat.getDrawable(ctx, R.drawable.greenmonsterwink1);
			mMonsterWink2	= ContextCompat.getDrawable(ctx, R.drawable.greenmonsterwink2);
			mMonsterLonk	= ContextCompat.getDrawable(ctx, R.drawable.greenmonsterlonk);
			mMonsterSad		= ContextCompat.getDrawable(ctx, R.drawable.greenmonstersad);
			break;
			
		case 2:
			// small green monster
			mMonsterNormal	= ContextCompat.getDrawable(ctx, R.drawable.greenmonstertje);
			mMonsterNormal	= ContextCompat.getDrawable(ctx, R.drawable.greenmonstertje);
			mMonsterTongue	= ContextCompat.getDrawable(ctx, R.drawable.greenmonstertjetongue);
			mMonsterBlink	= ContextCompat.getDrawable(ctx, R.drawable.greenmonstertjeblink);
			mMonsterWink1	= ContextCompat.getDrawable(ctx, R.drawable.greenmonstertjewink1);
			mMonsterWink2	= ContextCompat.getDrawable(ctx, R.drawable.greenmonstertjewink2);
			mMonsterLonk	= ContextCompat.getDrawable(ctx, R.drawable.greenmonstertjelonk);
			mMonsterSad		= ContextCompat.getDrawable(ctx, R.drawable.greenmonstertjesad);
			break;
			
		case 3:
			// small orange monster
			mMonsterNormal	= ContextCompat.getDrawable(ctx, R.drawable.orangemonstertje);				
			mMonsterTongue	= ContextCompat.getDrawable(ctx, R.drawable.orangemonstertjetongue);
			mMonsterBlink	= ContextCompat.getDrawable(ctx, R.drawable.orangemonstertjeblink);
			mMonsterWink1	= ContextCompat.getDrawable(ctx, R.drawable.orangemonstertjewink1);
			mMonsterWink2	= ContextCompat.getDrawable(ctx, R.drawable.orangemonstertjewink2);
			mMonsterLonk	= ContextCompat.getDrawable(ctx, R.drawable.orangemonstertjelonk);
			mMonsterSad		= ContextCompat.getDrawable(ctx, R.drawable.orangemonstertjesad);
			break;
			
		default:
			// orange monster
			mMonsterNormal	= ContextCompat.getDrawable(ctx, R.drawable.orangemonster);				
			mMonsterTongue	= ContextCompat.getDrawable(ctx, R.drawable.orangemonstertongue);
			mMonsterBlink	= ContextCompat.getDrawable(ctx, R.drawable.orangemonsterblink);
			mMonsterWink1	= ContextCompat.getDrawable(ctx, R.drawable.orangemonsterwink1);
			mMonsterWink2	= ContextCompat.getDrawable(ctx, R.drawable.orangemonsterwink2);
			mMonsterLonk	= ContextCompat.getDrawable(ctx, R.drawable.orangemonsterlonk);
			mMonsterSad		= ContextCompat.getDrawable(ctx, R.drawable.orangemonstersad);
			break;

		}
	}
	

	private AnimationDrawable createMonsterFrameAnim() 
	{
		return createMonsterFrameAnim(new AnimationDrawable());
	}
	
	
	/**
	 * Appends to the given animation. It starts with a normal frame of 0 to 2700 ms
	 * (nextInt(10)*300), then takes 45 random steps from nextInt(50): 1 or 2 gives lonk 450 ms, 5
	 * tongue 250, 6 lonk 250, and 10 to 19 a blink of 80 ms, each wrapped in 500 ms normal frames;
	 * anything else is a 1500 ms normal frame. For example, c=12 adds 500+80+500 = 1080 ms.
	 */
	private AnimationDrawable createMonsterFrameAnim(AnimationDrawable animation) {
		
		prepareMonsters();
		
		// add frames
		animation.addFrame(mMonsterNormal, new Random().nextInt(10) * 300);
		for (int i=0; i<45; i++) {
			int c = new Random().nextInt(50); 
			if (c == 1 || c == 2) {
				animation.addFrame(mMonsterNormal, 500);
				animation.addFrame(mMonsterLonk, 450);
				animation.addFrame(mMonsterNormal, 500);
			} else if(c == 5) {					
				animation.addFrame(mMonsterNormal, 500);
				animation.addFrame(mMonsterTongue, 250);
				animation.addFrame(mMonsterNormal, 500);
			} else if(c == 6) {					
				animation.addFrame(mMonsterNormal, 500);
				animation.addFrame(mMonsterLonk, 250);
				animation.addFrame(mMonsterNormal, 500);
			} else if(c >= 10 && c < 20) {
				animation.addFrame(mMonsterNormal, 500);
				animation.addFrame(mMonsterBlink, 80);
				animation.addFrame(mMonsterNormal, 500);
			} else
				animation.addFrame(mMonsterNormal, 1500);
		}

		// The whole frame list loops, so any reaction frames that doResponsAnim placed in front
		// play again on every cycle.
		animation.setOneShot(false);
		return animation;
	}

	
	/**
	 * Posts start() to the view's message queue instead of calling it here, so it runs on the UI
	 * thread after the current call returns and the background has been set.
	 */
	private void startFrameAnim(AnimationDrawable animation, View v) {
		
		final AnimationDrawable adw = animation;
		v.post(
			new Runnable() {

				@Override
				public void run() {
					if (adw != null)
						adw.start();
				}
		});				
	}
	
	public void clear() {
		input = "";
	}

	/**
	 * Returns the tag only when v is exactly a Button with a non-null tag, and records that button
	 * as pressedButton. A tag that is not a String throws in the cast, which onClick catches.
	 */
	private String getAnswer(View v) {
		String t;
		pressedButton = null;
		t = (String) v.getTag();
		if (t == null || v.getClass() != Button.class)
			t = "";
		else 
			pressedButton = (Button) v;
		return t;	
	}

	
	/**
	 * Does nothing until a valid tap has set pressedButton. Happy plays wink frames
	 * (100+250+50+300 = 700 ms) and sad plays 550+350 = 900 ms; the idle frames then follow. The
	 * old background loop is stopped before it is replaced.
	 */
	public void doResponsAnim(boolean happy) {
		
		if (pressedButton != null) {
			AnimationDrawable animation = new AnimationDrawable();
			// animate pressed Button
			if (happy) {
				animation.addFrame(mMonsterWink1, 100);
				animation.addFrame(mMonsterWink2, 250);
				animation.addFrame(mMonsterWink1, 50);
				animation.addFrame(mMonsterNormal, 300);
			} else {
				
				animation.addFrame(mMonsterSad, 550);
				animation.addFrame(mMonsterNormal, 350);
			}
			animation = createMonsterFrameAnim(animation);
			Drawable background = pressedButton.getBackground();

			// An exact class check, so only an AnimationDrawable background is stopped.
			if (background.getClass() == AnimationDrawable.class)
				((AnimationDrawable)background).stop();
			
			setButtonBackgroundSpecial(animation, pressedButton);
			animation.start();
		}
	}
	
	
	@SuppressWarnings("deprecation")
	private void setButtonBackgroundSpecial(AnimationDrawable adw, Button b) {
		// setBackground exists only from API 16 (Jelly Bean), so older devices use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			b.setBackgroundDrawable(adw);
		else
			b.setBackground(adw);
	}
	
	
	/**
	 * Iterates mButtons directly, so initButtonsAndLabels must have succeeded first.
	 */
	public void doJumpAnims(boolean happy) {
		// animate all buttons
		for (int i=0; i < mButtons.size(); i++)
			setJumpAnim(mButtons.get(i));
	}
	
	
	private void setJumpAnim(Button v) {
		
		final Button vv = v;
		final Animation bounce_anim = AnimationUtils.loadAnimation(
				getActivity().getApplicationContext(),
				getRandomJump());

		// A start offset of 0 to 140 ms in steps of 10, so the buttons do not jump in lockstep.
		int offset = new Random().nextInt(15)*10; 
		bounce_anim.setStartOffset(offset);
		
		bounce_anim.setAnimationListener(new Animation.AnimationListener() {
								
			// Gives 2 to 5 replays after the first run. With the post-decrement, counter=2
			// restarts twice and stops at 0, for three jumps in all.
			int counter = new Random().nextInt(4)+2;
			
			@Override
			public void onAnimationStart(Animation animation) {}
	
			@Override
			public void onAnimationRepeat(Animation animation) {}
		
			@Override
			public void onAnimationEnd(Animation animation) {
				if (counter-- > 0)
					vv.startAnimation(bounce_anim);
			}
		});
		
		v.startAnimation(bounce_anim);
	}
	
	/**
	 * nextInt(2) yields only 0 or 1, so the result is jump_up3 or jump_up1.
	 */
	private int getRandomJump() {
		int   jump = R.anim.jump_up3;

		switch (new Random().nextInt(2)) {
		default:
		case 0:
			jump = R.anim.jump_up3;
			break;
		case 1: jump = R.anim.jump_up1;
			break;
		case 2: jump = R.anim.jump_up2;
			break;						
		}
		
		return jump;
	}	
}
