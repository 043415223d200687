/*
 * Declares the two read calls the playlist adapter needs, plus a listener type that AudioCacheMap
 * calls after each state change.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

/**
 * Read access to the audio cache, keyed by item URL. The playlist adapter draws each row's cache
 * state from it.
 */
public interface AudioCacheStore {

	/**
	 * Told of every item state change.
	 */
	interface StatusListener {
		void onStatusChanged(String name, CacheItem.CacheState state);
	}

	/**
	 * The stored playback position in milliseconds, or -1 when none is stored.
	 */
	int getItemPosition(String key);

	/**
	 * NONE for an item that is not in the cache.
	 */
	CacheItem.CacheState getItemState(String key);
}
