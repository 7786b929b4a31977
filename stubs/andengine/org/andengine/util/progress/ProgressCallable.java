// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.util.progress;

/**
 * Work that returns a value and reports its progress (0 to 100) on the way.
 */
public interface ProgressCallable<T> {
	public T call(final IProgressListener pProgressListener) throws Exception;
}
