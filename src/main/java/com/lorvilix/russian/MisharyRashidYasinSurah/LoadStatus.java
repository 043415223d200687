/*
 * A plain enum of the stages a playlist goes through: loading the saved file, expanding feeds and
 * saving, each with success, error and cancelled outcomes.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

/**
 * Status of a playlist manager, persisted by name in its SharedPreferences and sent by name in
 * the STATUS extra of its broadcasts, so the names must not change.
 */
public enum LoadStatus {
	UNKNOWN,
	LOADING,
	/** The playlist file is older than the maximum age asked for. */
	STALE,
	FRESH,
	NOT_FOUND,
	ERROR_LOADING,
	CANCELLED_LOADING,
	EXPANDING,
	EXPANDED,
	ERROR_EXPANDING,
	CANCELLED_EXPANDING,
	SAVING,
	SAVED,
	ERROR_SAVING
}
