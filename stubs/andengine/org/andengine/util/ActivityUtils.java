// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import org.andengine.util.call.AsyncCallable;
import org.andengine.util.call.Callable;
import org.andengine.util.call.Callback;
import org.andengine.util.debug.Debug;
import org.andengine.util.progress.IProgressListener;
import org.andengine.util.progress.ProgressCallable;

/**
 * Work off the UI thread behind a progress dialog. The work runs in an AsyncTask; the dialog is
 * dismissed and the result or the exception handed to its callback on the UI thread. Without an
 * exception callback a failure is only logged. A resource id of 0 leaves that text out.
 */
@SuppressWarnings("deprecation")
public final class ActivityUtils {
	private ActivityUtils() {
	}

	public static boolean isOnUiThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public static <T> void doAsync(final Context pContext, final int pTitleResourceID,
			final int pMessageResourceID, final Callable<T> pCallable, final Callback<T> pCallback,
			final Callback<Exception> pExceptionCallback) {
		new AsyncTask<Void, Void, T>() {
			private ProgressDialog mProgressDialog;
			private Exception mException;

			@Override
			protected void onPreExecute() {
				this.mProgressDialog = new ProgressDialog(pContext);
				setTexts(pContext, this.mProgressDialog, pTitleResourceID, pMessageResourceID);
				this.mProgressDialog.setIndeterminate(true);
				this.mProgressDialog.setCancelable(false);
				this.mProgressDialog.show();
			}

			@Override
			protected T doInBackground(final Void... pParams) {
				try {
					return pCallable.call();
				} catch (final Exception e) {
					this.mException = e;
					return null;
				}
			}

			@Override
			protected void onPostExecute(final T pResult) {
				dismiss(this.mProgressDialog);
				finish(pResult, this.mException, pCallback, pExceptionCallback);
			}
		}.execute();
	}

	/**
	 * The dialog shows a bar that follows the progress the work reports (0 to 100).
	 */
	public static <T> void doProgressAsync(final Context pContext, final int pTitleResourceID,
			final int pIconResourceID, final ProgressCallable<T> pCallable, final Callback<T> pCallback,
			final Callback<Exception> pExceptionCallback) {
		new AsyncTask<Void, Integer, T>() {
			private ProgressDialog mProgressDialog;
			private Exception mException;

			@Override
			protected void onPreExecute() {
				this.mProgressDialog = new ProgressDialog(pContext);
				setTexts(pContext, this.mProgressDialog, pTitleResourceID, 0);
				if (pIconResourceID != 0) {
					this.mProgressDialog.setIcon(pIconResourceID);
				}
				this.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				this.mProgressDialog.setIndeterminate(false);
				this.mProgressDialog.setMax(100);
				this.mProgressDialog.setCancelable(false);
				this.mProgressDialog.show();
			}

			@Override
			protected T doInBackground(final Void... pParams) {
				try {
					return pCallable.call(new IProgressListener() {
						@Override
						public void onProgressChanged(final int pProgress) {
							publishProgress(pProgress);
						}
					});
				} catch (final Exception e) {
					this.mException = e;
					return null;
				}
			}

			@Override
			protected void onProgressUpdate(final Integer... pValues) {
				this.mProgressDialog.setProgress(pValues[0]);
			}

			@Override
			protected void onPostExecute(final T pResult) {
				dismiss(this.mProgressDialog);
				finish(pResult, this.mException, pCallback, pExceptionCallback);
			}
		}.execute();
	}

	/**
	 * The callable is asynchronous itself: it is called on the UI thread and its callbacks close
	 * the dialog, on the UI thread whichever thread calls them.
	 */
	public static <T> void doAsync(final Context pContext, final int pTitleResourceID,
			final int pMessageResourceID, final AsyncCallable<T> pAsyncCallable,
			final Callback<T> pCallback, final Callback<Exception> pExceptionCallback) {
		final ProgressDialog progressDialog = new ProgressDialog(pContext);
		setTexts(pContext, progressDialog, pTitleResourceID, pMessageResourceID);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		final Handler handler = new Handler(Looper.getMainLooper());
		try {
			pAsyncCallable.call(new Callback<T>() {
				@Override
				public void onCallback(final T pCallbackValue) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							dismiss(progressDialog);
							finish(pCallbackValue, null, pCallback, pExceptionCallback);
						}
					});
				}
			}, new Callback<Exception>() {
				@Override
				public void onCallback(final Exception pException) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							dismiss(progressDialog);
							finish(null, pException, pCallback, pExceptionCallback);
						}
					});
				}
			});
		} catch (final Exception e) {
			dismiss(progressDialog);
			finish(null, e, pCallback, pExceptionCallback);
		}
	}

	private static void setTexts(final Context pContext, final ProgressDialog pProgressDialog,
			final int pTitleResourceID, final int pMessageResourceID) {
		if (pTitleResourceID != 0) {
			pProgressDialog.setTitle(pContext.getString(pTitleResourceID));
		}
		if (pMessageResourceID != 0) {
			pProgressDialog.setMessage(pContext.getString(pMessageResourceID));
		}
	}

	private static void dismiss(final ProgressDialog pProgressDialog) {
		try {
			pProgressDialog.dismiss();
		} catch (final Exception e) {
			// the activity is already gone, and the dialog with it
			Debug.e(e);
		}
	}

	private static <T> void finish(final T pResult, final Exception pException,
			final Callback<T> pCallback, final Callback<Exception> pExceptionCallback) {
		if (pException == null) {
			if (pCallback != null) {
				pCallback.onCallback(pResult);
			}
		} else if (pExceptionCallback != null) {
			pExceptionCallback.onCallback(pException);
		} else {
			Debug.e(pException);
		}
	}
}
