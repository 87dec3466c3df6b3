package com.and.base.util.task;

import android.os.AsyncTask;

/**
 * AsyncTask whose background work is workInBackground: it runs on the executor the task is
 * started on, and what it passes to publishProgress reaches onProgressUpdate on the main thread.
 * A TaskException thrown by the work ends the task with a null result.
 */
public abstract class WorkTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	public abstract Result workInBackground(Params... params) throws TaskException;

	@Override
	protected final Result doInBackground(Params... params) {
		try {
			return workInBackground(params);
		} catch (TaskException e) {
			// The failure is dropped; onPostExecute gets null, the same as work that returns null
			// itself.
			return null;
		}
	}
}
