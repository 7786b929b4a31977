// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.util.call;

/**
 * Receives the result of asynchronous work.
 */
public interface Callback<T> {
	public void onCallback(final T pCallbackValue);
}
