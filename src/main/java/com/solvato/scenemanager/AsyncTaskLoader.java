/*
 * Runs each callback's workToDo in turn on AsyncTask's background thread, then calls every
 * onComplete on the main thread once all the work has returned.
 */
package com.solvato.scenemanager;

import android.os.AsyncTask;

/**
 * Runs the work of each callback in the background, then each onComplete once all of it is done.
 */
public class AsyncTaskLoader extends AsyncTask<IAsyncCallback, Integer, Boolean> {

	private IAsyncCallback[] callbacks;

	@Override
	protected Boolean doInBackground(IAsyncCallback... params) {
		// Kept for onPostExecute, which AsyncTask runs only after this method has returned.
		this.callbacks = params;
		for (IAsyncCallback callback : params) {
			callback.workToDo();
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		for (IAsyncCallback callback : callbacks) {
			callback.onComplete();
		}
	}
}
