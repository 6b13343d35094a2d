/*
 * Forwards each AsyncTask step unchanged to the callbacker given at construction. AsyncTask itself
 * passes the String from doInBackground to onPostExecute, and onProgressUpdate only fires when
 * publishProgress is called.
 */
package com.meldelix.basic.utils;

import android.os.AsyncTask;

import com.meldelix.basic.interfaces.SyncTaskCallbacker;

/**
 * AsyncTask that hands each step to its SyncTaskCallbacker.
 */
public class AsyTask extends AsyncTask<String, Integer, String> {

	private SyncTaskCallbacker callbacker;

	public AsyTask(SyncTaskCallbacker callbacker) {
		this.callbacker = callbacker;
	}

	@Override
	protected void onPreExecute() {
		callbacker.onPreExecute();
	}

	@Override
	protected String doInBackground(String... strings) {
		return callbacker.doInBackground(strings);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		callbacker.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String result) {
		callbacker.onPostExecute(result);
	}
}
