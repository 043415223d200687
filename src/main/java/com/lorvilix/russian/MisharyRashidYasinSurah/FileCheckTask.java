/*
 * A one-shot AsyncTask: execute(path) calls File.delete off the UI thread, and onPostExecute
 * passes the boolean result to the ResultListener given at construction.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes the file at the given path on a worker thread and reports on the main thread whether
 * it was deleted.
 */
public class FileCheckTask extends AsyncTask<String, Void, Boolean> {

	public interface ResultListener {
		void onResult(boolean bResult);
	}

	private final ResultListener listener;

	public FileCheckTask(ResultListener listener) {
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(String... paths) {
		// Only paths[0] is used. delete returns false both when nothing exists at the path and
		// when it cannot be removed, and it does not remove a non-empty directory.
		return(new File(paths[0]).delete());
	}

	@Override
	protected void onPostExecute(Boolean bDeleted) {
		this.listener.onResult(bDeleted);
	}
}
