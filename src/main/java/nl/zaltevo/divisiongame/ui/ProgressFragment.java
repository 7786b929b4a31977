/*
 * A dialog fragment whose whole content is the progress layout, inflated without attaching it to
 * the container so the dialog itself decides where it is shown.
 */
package nl.zaltevo.divisiongame.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.zaltevo.divisiongame.R;

public class ProgressFragment extends DialogFragment {

	/**
	 * override onCreateView for changing the view.
	 * 
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.progress, container, false);
	}

}
