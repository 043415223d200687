/*
 * A two-value choice with no behaviour of its own; callers branch on it.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

/**
 * How an episode is played: streamed from its URL, or downloaded into the cache first.
 */
public enum PlaybackMode {
	STREAM,
	DOWNLOAD
}
