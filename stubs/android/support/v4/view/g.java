package android.support.v4.view;

import android.view.MenuItem;

import com.lorvilix.russian.MisharyRashidYasinSurah.R;

/**
 * Stand-in for the obfuscated support-library name the list screen calls around its refresh
 * item; it hands on to the real {@link MenuItemCompat}.
 */
public final class g {

	private g() {
	}

	/** Shows a spinner in place of the item. */
	public static MenuItem b(MenuItem item) {
		return(MenuItemCompat.setActionView(item, R.layout.refresh_progress));
	}

	/** Puts the item back in place of the spinner. */
	public static MenuItem a(MenuItem item) {
		return(MenuItemCompat.setActionView(item, null));
	}
}
