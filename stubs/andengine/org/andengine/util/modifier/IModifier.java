// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.util.modifier;

/**
 * Changes a value of an item over time, driven by onUpdate.
 */
public interface IModifier<T> {
	/**
	 * Advances by up to pSecondsElapsed and returns the seconds actually used.
	 */
	public float onUpdate(final float pSecondsElapsed, final T pItem);

	/**
	 * Back to the start: nothing elapsed, not finished.
	 */
	public void reset();

	public boolean isFinished();

	/**
	 * Whether the owner drops the modifier once it is finished (true by default).
	 */
	public boolean isAutoUnregisterWhenFinished();

	public void setAutoUnregisterWhenFinished(final boolean pAutoUnregisterWhenFinished);

	public interface IModifierListener<T> {
		public void onModifierStarted(final IModifier<T> pModifier, final T pItem);

		public void onModifierFinished(final IModifier<T> pModifier, final T pItem);
	}
}
