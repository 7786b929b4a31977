// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.util.call;

/**
 * Work that is itself asynchronous: it reports its result or its failure to the given callbacks.
 */
public interface AsyncCallable<T> {
	public void call(final Callback<T> pCallback, final Callback<Exception> pExceptionCallback);
}
