package com.meldelix.basic.interfaces;

/**
 * The steps of an AsyTask: doInBackground runs on a worker thread, the others on the UI thread.
 */
public interface SyncTaskCallbacker {
    void onPreExecute();

    void onProgressUpdate(Integer... values);

    String doInBackground(String... strings);

    void onPostExecute(String result);
}
