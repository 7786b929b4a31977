// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.engine.options.resolutionpolicy;

/**
 * Decides the render view's size from the measure specs it is given.
 */
public interface IResolutionPolicy {
	public void onMeasure(final Callback pResolutionPolicyCallback, final int pWidthMeasureSpec,
			final int pHeightMeasureSpec);

	public interface Callback {
		public void setMeasuredDimensionProxy(final int pMeasuredWidth, final int pMeasuredHeight);
	}
}
