// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.util.progress;

/**
 * Told the progress of a ProgressCallable, 0 to 100.
 */
public interface IProgressListener {
	public void onProgressChanged(final int pProgress);
}
