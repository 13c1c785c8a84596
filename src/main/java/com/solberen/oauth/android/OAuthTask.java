/*
 * Runs a Task through AsyncTask: doPreExecute on the UI thread, then run on a background thread,
 * then doPostExecute back on the UI thread; a null task skips all three.
 */
package com.solberen.oauth.android;

import android.os.AsyncTask;

import com.solberen.oauth.Task;

public class OAuthTask extends AsyncTask<Void, Void, Void> {

	private Task task;

	public OAuthTask(Task task) {
		this.task = task;
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (null != task) {
			task.run();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (null != task) {
			task.doPostExecute();
		}
	}

	@Override
	protected void onPreExecute() {
		if (null != task) {
			task.doPreExecute();
		}
	}
}
