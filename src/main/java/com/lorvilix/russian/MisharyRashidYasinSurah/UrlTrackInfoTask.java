/*
 * Reads the tags of a remote audio file on the worker thread through MediaMetadataRetriever and
 * returns them via readTags, or returns ShoutcastInfo.empty() when the source cannot be used.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

import android.media.MediaMetadataRetriever;

import java.util.HashMap;

/**
 * Reads the title and tags of a remote audio file.
 */
public class UrlTrackInfoTask extends TrackInfoTask<String> {

	public UrlTrackInfoTask(TrackInfoTask.Listener listener) {
		super(listener);
	}

	/**
	 * @param urls		the file's URL first
	 */
	@Override
	protected ShoutcastInfo doInBackground(String... urls) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(urls[0], new HashMap<String, String>());
			return(readTags(retriever));
		} catch (RuntimeException e) {
			// Thrown when the file cannot be reached or read as media.
			return(ShoutcastInfo.empty());
		} finally {
			// Runs on every path, failure included, so the retriever's native resources are freed
			// each time.
			release(retriever);
		}
	}
}
