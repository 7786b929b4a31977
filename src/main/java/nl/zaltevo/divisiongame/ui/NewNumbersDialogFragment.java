/*
 * Serves as an on-screen keypad with ten digit buttons plus back and enter, and builds the typed
 * number as a string of at most three characters. Each digit or back press reports the partial
 * input to the hosting GameScreenActivity with false. Enter reports it with true and then starts
 * over. The host must be that activity or the casts fail.
 */
package nl.zaltevo.divisiongame.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import nl.zaltevo.divisiongame.R;

public class NewNumbersDialogFragment extends DialogFragment {

	/**
	 * Digits typed so far, each taken from the pressed button's tag; never longer than three
	 * characters.
	 */
	private String input = "";
	
	public static NewNumbersDialogFragment newInstance() {
		return new NewNumbersDialogFragment();
	}
	
	public NewNumbersDialogFragment() {
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.numbers_dialog,container,false);
		
		v.findViewById(R.id.buttonback).setOnClickListener(new BackListener());
		v.findViewById(R.id.buttonenter).setOnClickListener(new EnterListener());
		v.findViewById(R.id.button1).setOnClickListener(new NumberButtons());
		v.findViewById(R.id.button2).setOnClickListener(new NumberButtons());
		v.findViewById(R.id.button3).setOnClickListener(new NumberButtons());
		v.findViewById(R.id.button4).setOnClickListener(new NumberButtons());
		v.findViewById(R.id.button5).setOnClickListener(new NumberButtons());
		v.findViewById(R.id.button6).setOnClickListener(new NumberButtons());
		v.findViewById(R.id.button7).setOnClickListener(new NumberButtons());
		v.findViewById(R.id.button8).setOnClickListener(new NumberButtons());
		v.findViewById(R.id.button9).setOnClickListener(new NumberButtons());
		v.findViewById(R.id.button0).setOnClickListener(new NumberButtons());
		return v;
	}

	/**
	 * Resets only the local text; the host is not told, so whatever it shows from the last report
	 * stays until the next press.
	 */
	public void clear() {
		input = "";
	}
	
	private class BackListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Animation anim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.popin_fast_anim);
			// Back on empty input does nothing, not even the press animation.
			if (input.length() > 0) {
				input = input.substring(0, input.length() - 1);
				((GameScreenActivity)getActivity()).inputReceived(false, input);
				v.startAnimation(anim);
			}
		}
	}
	
	private class EnterListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Animation anim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.popin_fast_anim);
			// Enter with nothing typed is ignored; after sending, the input is emptied so the next
			// digit starts a new number.
			if (input.length() > 0) {
				((GameScreenActivity)getActivity()).inputReceived(true, input);
				v.startAnimation(anim);
				input = "";
			}
		}
	}
	
	private class NumberButtons implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Animation anim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.popin_fast_anim);
			v.startAnimation(anim);
			// The animation plays on every press, but once three digits are typed further digits
			// are dropped, e.g. pressing 4 after 123 keeps 123 and reports nothing.
			if (input.length() < 3) {
				input = input + v.getTag();
				((GameScreenActivity)getActivity()).inputReceived(false, input);
			}
		}
	}

}
