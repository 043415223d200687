/*
 * Two listener interfaces and no state: list rows report a tap or a context-menu request by
 * adapter position, and the screen that implements them decides what happens.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

import android.view.ContextMenu;

/**
 * Callbacks from the rows of a list to its screen.
 */
public final class ListCallbacks {

	/**
	 * A private constructor with no factory: the class only groups the interfaces and is never
	 * instantiated.
	 */
	private ListCallbacks() {
	}

	/**
	 * A row was tapped.
	 */
	public interface ItemClickListener {
		void onItemClick(int position);
	}

	/**
	 * A row was long-pressed: the listener fills the context menu for that row.
	 */
	public interface ItemContextListener {
		void onItemContextMenu(ContextMenu contextMenu, int position);
	}
}
