// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.util.call;

/**
 * Work that returns a value or throws; run off the UI thread by ActivityUtils.doAsync.
 */
public interface Callable<T> {
	public T call() throws Exception;
}
