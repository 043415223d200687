package com.lorvilix.russian.MisharyRashidYasinSurah;

import android.content.ContentProvider;

/**
 * An abstract {@link ContentProvider} based upon a sqlite database.
 */
public abstract class SQLiteContentProvider extends ContentProvider {
	/**
	 * Per-thread flag, so each thread keeps its own transaction state.
	 */
	private final ThreadLocal<Boolean> transactionFlag = new ThreadLocal<Boolean>();
}
