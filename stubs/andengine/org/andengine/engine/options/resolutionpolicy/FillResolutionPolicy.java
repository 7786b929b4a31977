// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.engine.options.resolutionpolicy;

import android.view.View;

/**
 * The view takes all the room it is offered; the camera is stretched over it.
 */
public class FillResolutionPolicy implements IResolutionPolicy {
	@Override
	public void onMeasure(final Callback pResolutionPolicyCallback, final int pWidthMeasureSpec,
			final int pHeightMeasureSpec) {
		pResolutionPolicyCallback.setMeasuredDimensionProxy(View.MeasureSpec.getSize(pWidthMeasureSpec),
				View.MeasureSpec.getSize(pHeightMeasureSpec));
	}
}
