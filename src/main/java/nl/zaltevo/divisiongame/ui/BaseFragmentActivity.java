/*
 * Base activity that adds thread-aware toasts and thin wrappers around AndEngine's ActivityUtils
 * and DialogUtils helpers, passing itself as the context for every call. The shorter overloads
 * fill in defaults, a short toast duration or a null exception callback, and forward to the full
 * forms, so subclasses route dialog and background-task requests through the library from one
 * place.
 */
package nl.zaltevo.divisiongame.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import org.andengine.util.ActivityUtils;
import org.andengine.util.DialogUtils;
import org.andengine.util.call.AsyncCallable;
import org.andengine.util.call.Callable;
import org.andengine.util.call.Callback;
import org.andengine.util.progress.ProgressCallable;

public abstract class BaseFragmentActivity extends FragmentActivity {

    public void toastOnUiThread(CharSequence pText) {
		this.toastOnUiThread(pText, Toast.LENGTH_SHORT);
	}

	/**
	 * Shows the toast directly when already on the UI thread and otherwise posts it with
	 * runOnUiThread, because a Toast has to be created on that thread; the parameters are final so
	 * the anonymous Runnable can capture them.
	 */
	public void toastOnUiThread(final CharSequence pText, final int pDuration) {
		if (ActivityUtils.isOnUiThread()) {
			Toast.makeText(this, pText, pDuration).show();
		} else {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(BaseFragmentActivity.this, pText, pDuration).show();
				}
			});
		}
	}


	@Deprecated
	public void showDialogOnUiThread(final int pDialogID) {
		DialogUtils.showDialogOnUiThread(this, pDialogID);
	}

	@Deprecated
	public void showDialogOnUiThread(final int pDialogID, final Bundle pBundle) {
		DialogUtils.showDialogOnUiThread(this, pDialogID, pBundle);
	}


	protected <T> void doAsync(final int pTitleResourceID, final int pMessageResourceID, final Callable<T> pCallable, final Callback<T> pCallback) {
		this.doAsync(pTitleResourceID, pMessageResourceID, pCallable, pCallback, null);
	}

	/**
	 * Delegates to ActivityUtils.doAsync with this activity as the context; the four-argument
	 * overload reaches here with a null exception callback.
	 */
	protected <T> void doAsync(final int pTitleResourceID, final int pMessageResourceID, final Callable<T> pCallable, final Callback<T> pCallback, final Callback<Exception> pExceptionCallback) {
		ActivityUtils.doAsync(this, pTitleResourceID, pMessageResourceID, pCallable, pCallback, pExceptionCallback);
	}

	protected <T> void doProgressAsync(final int pTitleResourceID, final int pIconResourceID, final ProgressCallable<T> pCallable, final Callback<T> pCallback) {
		this.doProgressAsync(pTitleResourceID, pIconResourceID, pCallable, pCallback, null);
	}

	protected <T> void doProgressAsync(final int pTitleResourceID, final int pIconResourceID, final ProgressCallable<T> pCallable, final Callback<T> pCallback, final Callback<Exception> pExceptionCallback) {
		ActivityUtils.doProgressAsync(this, pTitleResourceID, pIconResourceID, pCallable, pCallback, pExceptionCallback);
	}

	/**
	 * Same delegation as the Callable form but for an AsyncCallable; there is no shorter overload
	 * for it, so callers supply the exception-callback argument themselves.
	 */
	protected <T> void doAsync(final int pTitleResourceID, final int pMessageResourceID, final AsyncCallable<T> pAsyncCallable, final Callback<T> pCallback, final Callback<Exception> pExceptionCallback) {
		ActivityUtils.doAsync(this, pTitleResourceID, pMessageResourceID, pAsyncCallable, pCallback, pExceptionCallback);
	}	
}
