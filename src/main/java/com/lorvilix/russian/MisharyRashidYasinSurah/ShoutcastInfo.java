/*
 * Carries what a track-info lookup found: listener counts, bitrate and a song title that is never
 * null. One shared instance means nothing was found, and callers compare against empty() by
 * identity, so code reporting "nothing" must return that very instance, not a new blank one.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

/**
 * What a track-info task found out about an item: a SHOUTcast server's status for a live stream,
 * or the tags of a file. The shared empty() instance stands for "nothing found" and is told apart
 * by identity.
 */
public class ShoutcastInfo {

	/** The shared instance returned by empty(). */
	private static final ShoutcastInfo EMPTY = new ShoutcastInfo("");

	/** Non-zero when the stream is up. */
	public int online;
	public int currentListeners;
	/** The listeners counted once each (the server's unique listeners). */
	public int totalListeners;
	public int peakListeners;
	public int maxListeners;
	/** In kbps. */
	public int bitrate;

	private final String songTitle;

	/**
	 * Constructor
	 *
	 * @param songTitle		the title now playing, "Artist - Title" as SHOUTcast gives it; null for none
	 */
	ShoutcastInfo(String songTitle) {
		// Null becomes the empty string here, which is what lets getSongTitle promise never to
		// return null.
		this.songTitle = (songTitle != null) ? songTitle : "";
	}

	/**
	 * @return the shared instance meaning no information
	 */
	static ShoutcastInfo empty() {
		return(EMPTY);
	}

	/**
	 * @return the song title; "" when there is none, never null
	 */
	public String getSongTitle() {
		return(this.songTitle);
	}
}
