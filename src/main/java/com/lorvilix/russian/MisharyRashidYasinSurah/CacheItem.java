/*
 * Mutable record of one audio URL's cache entry: whether its file counts as cached, the file name,
 * the state shown to the user and a stored playback position. The fields are set directly, with no
 * setters or checks.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

import android.content.Context;

/**
 * One audio cache entry. The cache map keys it by the item URL.
 */
public class CacheItem {

	/**
	 * Download and playback states of a cached item. Each has a label for the status line.
	 */
	public enum CacheState {
		NONE(R.string.cache_state_none),
		QUEUED(R.string.cache_state_queued),
		DOWNLOADING(R.string.status_downloading),
		DOWNLOADED(R.string.cache_state_downloaded),
		CANCELLED(R.string.cache_state_cancelled),
		ERROR(R.string.cache_state_error),
		READY(R.string.cache_state_ready),
		STREAMING(R.string.cache_state_streaming),
		PLAYING(R.string.cache_state_playing),
		PAUSED(R.string.cache_state_paused),
		STOPPED(R.string.cache_state_stopped);

		/**
		 * A string resource id that is resolved only when getDisplayText receives a Context, so
		 * the label follows the current configuration.
		 */
		private final int textId;

		CacheState(int textId) {
			this.textId = textId;
		}

		/**
		 * Returns a CharSequence from getText, so any styling in the resource is kept.
		 */
		public CharSequence getDisplayText(Context context) {
			return(context.getText(this.textId));
		}
	}

	/**
	 * True while the downloaded file counts as cached.
	 */
	public boolean flagged;
	/**
	 * Name of the downloaded file inside the cache directory, empty before a download.
	 */
	public String fileName = "";
	public CacheState state = CacheState.NONE;
	/**
	 * Playback position in milliseconds, -1 when none is stored.
	 */
	int position = -1;

	/**
	 * A new item with no file, no position and state NONE.
	 */
	public static CacheItem empty() {
		return(new CacheItem());
	}
}
