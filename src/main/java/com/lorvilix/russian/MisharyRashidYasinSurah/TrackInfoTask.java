/*
 * Base for background lookups of track information. A subclass's doInBackground builds a
 * ShoutcastInfo on AsyncTask's worker thread, and onPostExecute passes it, on the main thread, to
 * the listener given at construction. readTags and release are helpers for subclasses that read
 * file tags through a MediaMetadataRetriever, which the subclass must create, give a data source
 * and release itself.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;

/**
 * Fetches information about a track on a worker thread and hands it to its listener on the main
 * thread. A cancelled task reports nothing.
 *
 * @param <Params>		what the track is read from (a URL or a file descriptor)
 */
public abstract class TrackInfoTask<Params> extends AsyncTask<Params, Void, ShoutcastInfo> {

	/**
	 * Receives the result of a track-info task.
	 */
	public interface Listener {
		/**
		 * @param info		the information found, or ShoutcastInfo.empty() when none
		 */
		void onTrackInfoLoaded(ShoutcastInfo info);
	}

	private final Listener listener;

	/**
	 * Constructor
	 *
	 * @param listener		the receiver of the result
	 */
	protected TrackInfoTask(Listener listener) {
		this.listener = listener;
	}

	@Override
	protected void onPostExecute(ShoutcastInfo info) {
		// AsyncTask calls onPostExecute only for a task that was not cancelled, which is why a
		// cancelled task reports nothing.
		this.listener.onTrackInfoLoaded(info);
	}

	/**
	 * Read the tags of the retriever's data source.
	 *
	 * @return the artist and title as one song title ("Artist - Title", or the one present) and
	 * 			the bitrate in kbps; ShoutcastInfo.empty() when the file has neither tag
	 */
	protected static ShoutcastInfo readTags(MediaMetadataRetriever retriever) {
		String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
		String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
		String bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);

		boolean hasTitle = title != null && title.length() > 0;
		boolean hasArtist = artist != null && artist.length() > 0;
		if (!hasTitle && !hasArtist) {
			return(ShoutcastInfo.empty());
		}
		// Both tags give "Artist - Title", for example artist "A" and title "T" give "A - T"; with
		// only one tag present, that tag alone becomes the song title.
		ShoutcastInfo info = new ShoutcastInfo(hasTitle && hasArtist ? artist + " - " + title : hasTitle ? title : artist);
		// With no bitrate tag the field stays 0; otherwise 128000 bits per second becomes 128, and
		// the division drops any remainder.
		if (bitrate != null) {
			// The retriever gives bits per second.
			info.bitrate = Integer.parseInt(bitrate) / 1000;
		}
		return(info);
	}

	/**
	 * Free the retriever's native resources.
	 */
	protected static void release(MediaMetadataRetriever retriever) {
		try {
			retriever.release();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
