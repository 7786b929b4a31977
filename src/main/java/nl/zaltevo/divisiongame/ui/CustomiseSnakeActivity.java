/*
 * Full-screen screen that places CustomiseSnakeFragment (tag "customiseUI") and SnakeFragment (tag
 * "snakeUI") in their containers, and passes both the launching intent's extras. DatabaseManager
 * is initialised in onCreate and released in onDestroy, so the fragments can use it for the whole
 * lifetime of the activity. Both the close button and the back key finish the activity.
 */
package nl.zaltevo.divisiongame.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import nl.zaltevo.divisiongame.R;
import nl.zaltevo.divisiongame.db.DatabaseManager;

public class CustomiseSnakeActivity extends FragmentActivity {
	
	private SnakeFragment mSnakeFragment;
	private CustomiseSnakeFragment mCustomiseFragment;
	private Bundle mGameArguments;
	
	private Button mBtnClose;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_customise);
		
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// init fragments
		mCustomiseFragment = new CustomiseSnakeFragment();
		mSnakeFragment = new SnakeFragment();
		
		// init database
		DatabaseManager.init(getApplicationContext());

		// Fragments are added only on first creation. After a recreation the fragment manager
		// restores the existing ones, and mGameArguments stays null.
		if (savedInstanceState == null) {
			// Get the intent bundle
			mGameArguments = getIntent().getExtras();
			
			startCustomiseFragment();
			startSnakeFragment();
		}		
		
		mBtnClose = (Button) findViewById(R.id.btnClose);
		mBtnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doFinish();
			}
		});

	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onStart() {
		super.onStart();
		// The low-profile system UI flag is applied only on API 16 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// release database
		DatabaseManager.release();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Always call the superclass so it can save the view hierarchy state
		super.onSaveInstanceState(outState);
	}
	
	
	/**
	 * Always false, so the back key always finishes the activity.
	 */
	private boolean checkCurrently() {		
		return false;		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!checkCurrently())
				doFinish();
		}
		// Returns true for every key code, so no key event reaches the default handling.
		return true;
	}
	
	public void doFinish() {
		finish();			
	}
	

	/**
	 * Starts the Customise-list fragment
	 */
	public void startCustomiseFragment() {
		// The same Bundle is shared by both fragments.
		mCustomiseFragment.setArguments(mGameArguments);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.customiseFragment, mCustomiseFragment, "customiseUI")
			.commit();		
	}

	
	/**
	 * Starts the Snake fragment
	 */
	public void startSnakeFragment() {
		mSnakeFragment.setArguments(mGameArguments);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// CustomiseSnakeFragment looks this fragment up by the "snakeUI" tag.
		ft.replace(R.id.snakeFragment, mSnakeFragment, "snakeUI")
			.commit();		
	}
	
	
}
